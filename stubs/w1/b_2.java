package w1;

/** Stand-in for Google Mobile Ads' reward item. */
public class b_2 {
}
