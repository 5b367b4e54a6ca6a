/*
 * Solves the linear system left · x = right in place by Gauss-Jordan elimination with partial
 * pivoting. Callers fill it with setLeft and setRight, call solve, and then read each unknown with
 * getValue.
 */
package ZenteVan;

public class Matrix {
	double[][] left;
	double[] right;

	public Matrix(int size) {
		left = new double[size][size];
		right = new double[size];
	}

	public void setLeft(int x, int y, double value) {
		// x is the column and y is the row.
		left[y][x] = value;
	}

	public void setRight(int x, double value) {
		right[x] = value;
	}

	public double getValue(int x) {
		return right[x];
	}

	public void solve() {
		// solve
		for (int i = 0; i < left.length; i++) {
			// vybere nenulový element na této pozici
			double with = left[i][i];
			int l = i;
			for (int j = i; j < left.length; j++) {
				// Picks the row with the largest absolute value in column i as the pivot; a zero
				// pivot leads to division by zero.
				if (Math.abs(left[j][i]) > Math.abs(with)) {
					with = left[j][i];
					l = j;
				}
			}

			// prohodí řádky
			if (i != l) {
				for (int j = 0; j < left[i].length; j++) {
					double v = left[l][j];
					left[l][j] = left[i][j];
					left[i][j] = v;
				}
				double v = right[l];
				right[l] = right[i];
				right[i] = v;
			}

			// normalizuje řádek
			double m2 = left[i][i];
			right[i] /= m2;
			for (int j = left[i].length - 1; j >= 0; j--)
				left[i][j] /= m2;

			// odečítá řádek od ostatních
			for (int y = 0; y < left.length; y++) {
				if (y != i) {
					double m = left[y][i];
					right[y] -= right[i] * m;
					for (int x = 0; x < left[y].length; x++)
						left[y][x] -= left[i][x] * m;
				}
			}
		}
	}
}
