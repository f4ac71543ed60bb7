/*
 * Final matrix type with no members, passed as the transform argument when a PDF page is rendered.
 */
package android.graphics;

public final class Matrix {
}
