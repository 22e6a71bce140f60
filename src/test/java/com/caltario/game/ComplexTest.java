/*
 * Checks ComplexNumber arithmetic, angles and string forms, and ComplexMatrix determinant, inverse
 * and product, against values worked out by hand. Each test begins with the editor running on the
 * harness's mocked device.
 */
package com.caltario.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Before;
import org.junit.Test;

public class ComplexTest extends AppHarness {

    @Before
    public void appRuns() {
        startEditor();
    }

    /**
     * Adds 1 to the imaginary part of each diagonal entry, so {{1,2},{3,4}} becomes
     * [[1+j,2],[3,4+j]].
     */
    private static ComplexMatrix matrix(double[][] values) {
        ComplexMatrix m = new ComplexMatrix(values.length, values[0].length);
        for (int x = 0; x < values.length; x++) {
            for (int y = 0; y < values[0].length; y++) {
                m.set(new ComplexNumber(values[x][y], x == y ? 1 : 0), x, y);
            }
        }
        return m;
    }

    /**
     * Both parts must match to within 1e-9.
     */
    private static void assertComplex(double real, double imag, ComplexNumber actual) {
        assertEquals(real, actual.getReal(), 1e-9);
        assertEquals(imag, actual.getImag(), 1e-9);
    }

    @Test
    public void arithmeticAndAngleInEveryQuadrant() {
        ComplexNumber a = new ComplexNumber(1, 2), b = new ComplexNumber(1, 1);
        // (1+2j)(1+j) = 1+3j+2j² = -1+3j, and (1+2j)/(1+j) = (1+2j)(1-j)/2 = (3+j)/2.
        assertComplex(-1, 3, a.multiply(b));
        assertComplex(1.5, 0.5, a.divide(b));
        assertComplex(0.5, -0.5, b.inverse());
        // arg is in degrees, and in these cases it is never negative: quadrants III and IV give
        // 225 and 315, and (0,-2) gives 270.
        assertEquals(45, new ComplexNumber(1, 1).arg(), 1e-4);
        assertEquals(135, new ComplexNumber(-1, 1).arg(), 1e-4);
        assertEquals(225, new ComplexNumber(-1, -1).arg(), 1e-4);
        assertEquals(315, new ComplexNumber(1, -1).arg(), 1e-4);
        assertEquals(270, new ComplexNumber(0, -2).arg(), 1e-4);
        ComplexNumber polar = new ComplexNumber(0, 0);
        // setPolar also takes degrees, so 2 at 90 gives 0+2j.
        polar.setPolar(2, 90);
        assertEquals(0, polar.getReal(), 1e-6);
        assertEquals(2, polar.getImag(), 1e-6);
    }

    @Test
    public void stringsForEachSetting() {
        // Values round to three places, so 0.0004 prints as "0", and 0.5 prints with no leading
        // zero; 1+j prints as magnitude 1.414, then "a", then 45, then "d".
        assertEquals("0", new ComplexNumber(0.0004, 0).toString());
        assertEquals(".5", new ComplexNumber(0.5, 0).toString());
        assertEquals("1.414a45d", new ComplexNumber(1, 1).toString());
        assertEquals("2a0d", new ComplexNumber(2, 0).toString(ComplexNumber.StringSetting.ALWAYS_PHASOR));
        // Under this setting a positive real prints plain, and a negative real prints as its
        // magnitude at 180.
        assertEquals("3", new ComplexNumber(3, 0).toString(ComplexNumber.StringSetting.ALWAYS_PHASOR_UNLESS_POSITIVE));
        assertEquals("3a180d", new ComplexNumber(-3, 0).toString(ComplexNumber.StringSetting.ALWAYS_PHASOR_UNLESS_POSITIVE));
        // DISPLAY_J prints a pure imaginary with j, a positive one with a leading space; 1+j still
        // prints in polar form.
        assertEquals(" j2.5", new ComplexNumber(0, 2.5).toString(ComplexNumber.StringSetting.DISPLAY_J));
        assertEquals("-j1", new ComplexNumber(0, -1).toString(ComplexNumber.StringSetting.DISPLAY_J));
        assertEquals("1.414a45d", new ComplexNumber(1, 1).toString(ComplexNumber.StringSetting.DISPLAY_J));
    }

    @Test
    public void determinantInverseAndProduct() {
        // Expanding along the first row: (2+j)((3+j)(4+j)-1) - (4+j) = (2+j)(10+7j) - 4 - j =
        // 13+24j - 4 - j = 9+23j.
        ComplexMatrix a = matrix(new double[][]{{2, 1, 0}, {1, 3, 1}, {0, 1, 4}});
        // det of [[2+j,1,0],[1,3+j,1],[0,1,4+j]]
        assertComplex(9, 23, a.determinant());
        // A times its inverse must give the identity to within 1e-9 in every entry.
        ComplexMatrix identity = a.multiply(a.inverse());
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                assertComplex(x == y ? 1 : 0, 0, identity.get(x, y));
            }
        }
        ComplexMatrix two = matrix(new double[][]{{1, 2}, {3, 4}});
        ComplexMatrix twoInverse = two.multiply(two.inverse());
        assertComplex(1, 0, twoInverse.get(0, 0));
        assertComplex(0, 0, twoInverse.get(1, 0));
        assertComplex(0, 0, twoInverse.get(0, 1));

        // A column with 1 in its last row picks out a's third column: 0 in row 0 and 4+j in row 2.
        ComplexMatrix column = new ComplexMatrix(3, 1);
        column.set(new ComplexNumber(1, 0), 2, 0);
        assertComplex(0, 0, a.multiply(column).get(0, 0));
        assertComplex(4, 1, a.multiply(column).get(2, 0));

        // Inverting a new 2×2 matrix whose entries were never set throws a RuntimeException, and a
        // 3×3 times a 2×1 throws an Error.
        assertThrows(RuntimeException.class, () -> new ComplexMatrix(2, 2).inverse());
        assertThrows(Error.class, () -> a.multiply(new ComplexMatrix(2, 1)));
    }
}
