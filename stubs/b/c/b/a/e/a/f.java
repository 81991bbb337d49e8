// Stand-in for an obfuscated library class that no package registry serves. The app calls a()
// on the back path; this stand-in does nothing there.
package b.c.b.a.e.a;

public class f {
    public static void a() {
    }
}
