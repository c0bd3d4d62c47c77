package d1;

/** Stand-in for Google Mobile Ads' reward listener. */
public interface o_2 {
    void a(w1.b_2 rewardItem);
}
