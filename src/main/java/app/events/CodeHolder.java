/*
 * Holds one integer code, set at construction and publicly writable.
 */
package app.events;

public class CodeHolder {

    public int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
