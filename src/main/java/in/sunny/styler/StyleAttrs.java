package in.sunny.styler;

/**
 * Attribute sets read by position. The attributes are named so that their order in R.styleable
 * is the order of the positions the views read.
 */
public final class StyleAttrs {

    public static final class Styleable {
        public static final int[] MixedTextDraw = R.styleable.MixedTextDraw;
    }
}
