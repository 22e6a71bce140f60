package com.caltario.game;

import java.util.Arrays;

/**
 * A grid of complex numbers. In multiply, the first index x acts as the row and the second index y
 * as the column; size_x and size_y are their extents.
 */
public class ComplexMatrix  {
    private ComplexNumber[][] M;
    public int size_x, size_y;

    public ComplexMatrix(int size_x, int size_y) {
        // Every cell starts as its own zero object, so no two cells share one instance.
        M = new ComplexNumber[size_x][size_y];
        this.size_x = size_x;
        this.size_y = size_y;
        for (int x = 0; x < this.size_x; x++) {
            for (int y = 0; y < this.size_y; y++) {
                M[x][y] = new ComplexNumber(0, 0);
            }
        }
    }

    public void set(ComplexNumber val, int x, int y) {
        // A copy is stored because ComplexNumber is mutable through its setters, so later changes
        // to val do not reach the matrix.
        M[x][y] = val.clone();
    }

    public ComplexNumber get(int x, int y) {
        // This returns the stored instance rather than a copy; mutating the result changes the
        // matrix.
        return M[x][y];
    }

    public ComplexMatrix transpose() {
        ComplexMatrix transpose = new ComplexMatrix(this.size_y, this.size_x);
        for (int x = 0; x < size_x; x++) {
            for (int y = 0; y < size_y; y++) {
                transpose.set(this.get(x, y).clone(), y, x);
            }
        }
        return transpose;
    }

    /**
     * Removes first index i and second index j. For a 3x3 with i = 0 and j = 1, the remaining
     * cells (1,0), (2,0), (1,2), (2,2) become (0,0), (1,0), (0,1), (1,1).
     */
    private ComplexMatrix getMatrixMinor(int i, int j) {
        ComplexMatrix minor = new ComplexMatrix(size_x - 1, size_y - 1);
        int k = 0, l = 0;
        // create matrix's minor after iteration over matrix
        for (int row = 0; row < size_y; row++) {
            if (row == j)
                continue;
            l = 0;
            for (int col = 0; col < size_x; col++) {
                if (col == i)
                    continue;
                minor.set(this.get(col, row), l, k);
                l++;
            }
            k++;
        }
        return minor;
    }
    /**
     * Uses cofactor expansion along first index 0, with sign (-1)^k. The cost grows factorially
     * with size.
     */
    public ComplexNumber determinant() {
        if (size_x != size_y)
            throw new Error("trying to find determinant non-square matrix of size: " + Integer.toString(size_x) +
                    " x " + Integer.toString(size_y));
        if (size_x == 1)
            return this.get(0,0).clone();
        else if (size_x == 2) {
            return this.get(0, 0).multiply(this.get(1, 1)).subtract(
                    this.get(0, 1).multiply(this.get(1, 0)));
        } else {
            ComplexNumber accumulateSum = new ComplexNumber(0, 0);
            for (int k = 0; k < size_x; k++) {
                // this could be improved on by choosing [k][i] where i is row with mostly zeroes
                // it would make the determinant calculation faster since it would have less complex multiplications
                // and conditional statements  may need to be added in case all elements in a row are 0 for the row
                // with least elements
                ComplexNumber transformationTerm = new ComplexNumber(Math.pow(-1, k), 0);
                ComplexNumber sum = this.get(0, k).multiply(transformationTerm);
                ComplexNumber newMatrixDeterminant = this.getMatrixMinor(0, k).determinant();
                ComplexNumber additionTerm = sum.multiply(newMatrixDeterminant);
                accumulateSum = accumulateSum.add(additionTerm);
            }
            return accumulateSum.clone();
        }
    }// end determinant

    public ComplexMatrix multiply(ComplexMatrix m) {
        if (size_y != m.size_x)
            throw new Error("trying to multiply matrix of size [" + Integer.toString(size_x) + " x " +
                    Integer.toString(size_y) + "] by matrix of size [" +
                    Integer.toString(m.size_x) + " x " + Integer.toString(m.size_y));
        //matrix [a by b] x [b by c] = matrix [a by c]
        ComplexMatrix product = new ComplexMatrix(size_x, m.size_y);
        // define 2d matrix product
        for (int x = 0; x < size_x; x++) {
            // for every col/row in resultant matrix
            for (int y = 0; y < m.size_y; y++) {
                for (int k = 0; k < size_y; k++) {
                    // step 1: define an imaginary column or row that is 1 by b
                    // step 2: element multiplication with corresponding index in corresponding row
                    ComplexNumber mat1Val = this.get(x, k);
                    ComplexNumber mat2Val = m.get(k, y);
                    ComplexNumber multVal = mat1Val.multiply(mat2Val);
                    // step 3: accumulate sum of the row or column
                    // step 4: set row,column/ resultant 2d matrix element to 1 by 1
                    // within the row or column
                    ComplexNumber prevVal = product.get(x, y);
                    ComplexNumber newVal = prevVal.add(multVal);
                    product.set(newVal, x, y);
                }
            }
        }
        return product;

    }

    public ComplexMatrix inverse() {
        if (size_x != size_y) {
            throw new Error("trying to invert non-square matrix of size: " + Integer.toString(size_x) + " x " + Integer.toString(size_y));
        }
        ComplexNumber matrixDeterminant = determinant();
        // This is an exact equality test, so a determinant that is only near zero still passes and
        // leads to huge entries.
        if (matrixDeterminant.equals(new ComplexNumber(0,0))) {
            throw new RuntimeException("trying to invert singular matrix...");
        }
        if (size_x == 1) {
            ComplexMatrix onebyone = new ComplexMatrix(1, 1);
            onebyone.set(this.get(0, 0).inverse(), 0, 0);
            return onebyone;
        }
        // matrix [0, 1]
        // 	 [2, 3]
        // becomes=
        // 1/det		 [3, -1]
        // 	 [-2, 0]
        // format should be (parens means optional, bracket means required):
        // 1/matrix_determinant * (transpose of matrix of cofactors M_[k, l]) = inverse of non-singular square matrix
        if (size_x == 2) {
            // Inverts a 2x2 as [[a,b],[c,d]] -> 1/det * [[d,-b],[-c,a]].
            ComplexMatrix twobytwo = new ComplexMatrix(2, 2);
            // x = 0; y = 0 = value x swapping at y swapping
            twobytwo.set(this.get(size_x - 1, size_y - 1)
                            .divide(matrixDeterminant),
                    0, 0);
            twobytwo.set((this.get(size_x - 1, 0)
                            .divide(matrixDeterminant)).neg(),
                    1, 0);
            twobytwo.set((this.get(0, size_y - 1)
                            .divide(matrixDeterminant)).neg(),
                    0, 1);
            twobytwo.set((this.get(0, 0)
                            .divide(matrixDeterminant)),
                    1, 1);
            return twobytwo;
        }

        // find inverse using cofactors, one column at a time
        ComplexMatrix new_augmented_col = null;
        ComplexMatrix newinverse = null;
        // Pass x fills column x with cofactor(x, y) / det, which builds the transposed cofactor
        // matrix (the adjugate) scaled by 1/det.
        for (int x = 0; x < this.size_x; x++) {

            new_augmented_col = new ComplexMatrix(size_y, 1);
            for (int y = 0; y < size_y; y++) {
                // temporary matrix for minor of cofactor entry
                ComplexMatrix tempmatrix = this.getMatrixMinor(x, y);
                // add entry to newinverse one by one
                // entry will be indexed x = representing column to add to newinverse
                // entry will be indexed y = representing row.
                ComplexNumber current_row_element = new ComplexNumber(Math.pow(-1, x + y), 0).multiply(tempmatrix.determinant());
                // divide by det
                new_augmented_col.set(current_row_element.divide(matrixDeterminant), y, 0);
            }
            // The first column starts the result; each later column is appended to its right.
            if (newinverse instanceof ComplexMatrix) {
                newinverse = newinverse.appendMatrix(new_augmented_col);
            } else {
                newinverse = new_augmented_col;
            }
        }
        return newinverse;
    }

    /**
     * Joins two matrices side by side along the second index. Both must have the same size_x.
     */
    private ComplexMatrix appendMatrix(ComplexMatrix m) {
        // only append if matrix heights are same
        if (this.size_x != m.size_x) {
            throw new Error("trying to invert non-square matrix of size: " + Integer.toString(m.size_x) + " x " +
                    Integer.toString(m.size_y));
        }
        ComplexMatrix appendMatrix = new ComplexMatrix(size_x, size_y + m.size_y);
        for (int y = 0; y < size_x; y++) {
            for (int x = 0; x < size_y + m.size_y; x++) {
                if (x < size_y) {
                    appendMatrix.set(this.get(y, x), y, x);
                } else { // columns past this matrix come from the appended matrix
                    appendMatrix.set(m.get(y, x - size_y), y, x);
                }
            }
        }
        return appendMatrix;
    }

    @Override
    public String toString() {
        return Arrays.deepToString(this.M);
    }

}
