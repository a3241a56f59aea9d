// Stand-in for DragonMineZ's KiAttackData: a Ki technique's description.
package com.dragonminez.common.stats.techniques;

public class KiAttackData {
    private String id;
    private String name;
    private KiType kiType;
    private Utility utility;
    private SecondaryEffectType secondaryEffectType;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setKiType(KiType kiType) {
        this.kiType = kiType;
    }

    public void setUtility(Utility utility) {
        this.utility = utility;
    }

    public void setSecondaryEffectType(SecondaryEffectType secondaryEffectType) {
        this.secondaryEffectType = secondaryEffectType;
    }

    public enum KiType {
        SMALL_BALL
    }

    public enum Utility {
        DAMAGE
    }

    public enum SecondaryEffectType {
        NONE
    }
}
