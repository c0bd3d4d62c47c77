package d1;

/** Stand-in for Google Mobile Ads' full-screen callback: a clicked, b dismissed, c failed to show. */
public abstract class k_2 {
    public abstract void a();

    public abstract void b();

    public abstract void c(b_2 adError);
}
