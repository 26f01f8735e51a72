/*
 * Declares argument-free reset and commit hooks for an implementing class.
 */
package app.tool;

public interface ToolCallback {
    void reset();
    void commit();
}
