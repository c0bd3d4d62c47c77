package d1;

/** Stand-in for Google Mobile Ads' load error. */
public class l_2 extends b_2 {
    public l_2(String message) {
        super(message);
    }
}
