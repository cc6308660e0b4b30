package com.lannovan.modelbasepowerby.config;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A 4x4 affine transform. Built from 12 values (3x3 rotation row by row, then the translation) or
 * 16 values (row by row); printed in the 12-value form.
 */
public class Matrix4 {
	private final double[][] m = new double[4][4];

	public Matrix4() {
	}

	public Matrix4(double[] values) {
		// Values go in row by row: values[6] lands in m[1][2].
		if (values.length == 16) {
			for (int i = 0; i < 16; i++)
				m[i / 4][i % 4] = values[i];
		} else if (values.length == 12) {
			for (int i = 0; i < 9; i++)
				m[i / 3][i % 3] = values[i];
			// values[9] to values[11] become the translation column. The bottom row keeps its
			// zeros from array creation, and m[3][3] becomes 1.
			for (int i = 0; i < 3; i++)
				m[i][3] = values[9 + i];
			m[3][3] = 1;
		} else
			throw new IllegalArgumentException("A transform has 12 or 16 values, not " + values.length);
	}

	/**
	 * Overwrites this matrix in place and returns it, rather than a new one.
	 */
	public Matrix4 identityMatrix() {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				m[i][j] = i == j ? 1 : 0;
		return this;
	}

	/** this x other: other is applied first. */
	public Matrix4 multiply(Matrix4 other) {
		Matrix4 r = new Matrix4();
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					r.m[i][j] += m[i][k] * other.m[k][j];
		return r;
	}

	@Override
	public String toString() {
		// The bottom row is not printed, so any value other than 0,0,0,1 is lost.
		double[] v = new double[12];
		for (int i = 0; i < 9; i++)
			v[i] = m[i / 3][i % 3];
		for (int i = 0; i < 3; i++)
			v[9 + i] = m[i][3];
		return Arrays.stream(v).mapToObj(Double::toString).collect(Collectors.joining(","));
	}
}
