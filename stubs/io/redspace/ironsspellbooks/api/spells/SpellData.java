// Stand-in for Iron's SpellData: only the type that tooltip methods take.
package io.redspace.ironsspellbooks.api.spells;

public class SpellData {
}
