// Stand-in for DragonMineZ's DynamicGrowthStat: the stats that grow with practice.
package com.dragonminez.common.stats.extras;

public enum DynamicGrowthStat {
    STR,
    DEF,
    CON,
    PWR,
    ENE
}
