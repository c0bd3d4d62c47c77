package j1;

/** Stand-in for Google Mobile Ads' initialisation status. */
public class b_2 {
}
