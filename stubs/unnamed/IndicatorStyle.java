// Stand-in for the style type DrawableState keeps (library internal, origin unsure).
package unnamed;

public class IndicatorStyle {
}
