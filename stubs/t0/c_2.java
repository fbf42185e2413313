package t0;

/** Stand-in for the colour picker library's wheel settings (see u0.b_2). */
public class c_2 {
    /** The wheel's look; the stand-in draws every look as a grid of swatches. */
    public enum c_3 {
        FLOWER
    }
}
