/*
 * Exposes the package's C2D_MESSAGE permission string as a compile-time constant.
 */
package in.evnodor.mmk.mmk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="in.evnodor.mmk.mmk.permission.C2D_MESSAGE";
    }
}
