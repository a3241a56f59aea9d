// Stand-in for GeckoLib's GeoAnimatable: marks what a GeoModel animates.
package software.bernie.geckolib.core.animatable;

public interface GeoAnimatable {
}
