/*
 * Exposes the app's C2D_MESSAGE permission name as a static string constant.
 */
package quavevio.quavevio;

public final class Manifest {
  public Manifest() {
  }

  public static final class permission {
    public static final String C2D_MESSAGE = "quavevio.quavevio.permission.C2D_MESSAGE";

    public permission() {
    }
  }
}
