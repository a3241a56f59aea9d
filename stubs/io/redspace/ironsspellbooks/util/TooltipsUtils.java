// Stand-in for Iron's TooltipsUtils: the class the tooltip mixin targets; its methods are not rebuilt.
package io.redspace.ironsspellbooks.util;

public class TooltipsUtils {
}
