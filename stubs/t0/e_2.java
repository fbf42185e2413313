package t0;

/** Stand-in for the colour picker library's listener: a colour was tapped (see u0.b_2). */
public interface e_2 {
    void a(int color);
}
