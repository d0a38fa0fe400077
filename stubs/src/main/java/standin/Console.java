// Part of the stand-in launcher: every line the host prints goes through here, one line each.
package standin;

public final class Console {
    private Console() {
    }

    public static synchronized void print(String line) {
        System.out.println(line.replace("\n", "\\n"));
        System.out.flush();
    }
}
