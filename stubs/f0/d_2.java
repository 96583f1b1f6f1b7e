/*
 * The builder argument is ignored.
 */
package f0;

/**
 * Stand-in for the ad SDK's ad request (the ad SDK is not rebuilt here): it carries nothing, and
 * nothing is fetched with it.
 */
public final class d_2 {

    public d_2(a_2 builder) {
    }

    /** Stand-in for the request's builder. */
    public static final class a_2 {
    }
}
