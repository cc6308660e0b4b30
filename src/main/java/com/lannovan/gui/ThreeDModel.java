/*
 * Keeps a wire-frame model as a growable float array of vertex coordinates and a growable int
 * array of lines, each line packing its two vertex indices into one int. paint and screenPoint
 * both go through transformIfNeeded, which runs Matrix.transform over every vertex into the int
 * array tvert and then reuses that result while the transformed flag stays true. Matrix holds a
 * 3x4 affine transform row by row, and scale, translate, the three rotations and mult each apply
 * their step after what the matrix already holds. Bounds from findBB are in model coordinates, not
 * screen ones.
 */
package com.lannovan.gui;

import java.awt.Graphics;
import java.util.Arrays;

/**
 * A wire-frame model: vertices joined by lines, drawn through the transform in mat.
 */
public class ThreeDModel
{
	/** A 3D transform (rotation, scale, translation); angles in degrees */
	public static class Matrix
	{
		/**
		 * Row x is (xx, xy, xz) plus offset xo, and likewise for y and z, so a point maps to x' =
		 * x*xx + y*xy + z*xz + xo.
		 */
		float xx, xy, xz, xo, yx, yy, yz, yo, zx, zy, zz, zo;

		public Matrix()
		{
			unit();
		}

		public void unit()
		{
			xo = xy = xz = yo = yx = yz = zo = zx = zy = 0;
			xx = yy = zz = 1;
		}

		/**
		 * Whole rows are scaled, offsets included, so the scale acts after the current transform:
		 * a unit matrix after translate(5,0,0) then scale(2,1,1) has offset 10.
		 */
		public void scale(float x, float y, float z)
		{
			xx *= x; xy *= x; xz *= x; xo *= x;
			yx *= y; yy *= y; yz *= y; yo *= y;
			zx *= z; zy *= z; zz *= z; zo *= z;
		}

		public void translate(float x, float y, float z)
		{
			xo += x;
			yo += y;
			zo += z;
		}

		/**
		 * Rotates about x by mixing rows y and z; the new rows go into locals first because each
		 * one reads both old rows.
		 */
		public void xrot(double theta)
		{
			double ct = Math.cos(Math.toRadians(theta)), st = Math.sin(Math.toRadians(theta));
			float nyx = (float) (yx * ct + zx * st), nyy = (float) (yy * ct + zy * st), nyz = (float) (yz * ct + zz * st), nyo = (float) (yo * ct + zo * st);
			float nzx = (float) (zx * ct - yx * st), nzy = (float) (zy * ct - yy * st), nzz = (float) (zz * ct - yz * st), nzo = (float) (zo * ct - yo * st);
			yx = nyx; yy = nyy; yz = nyz; yo = nyo;
			zx = nzx; zy = nzy; zz = nzz; zo = nzo;
		}

		public void yrot(double theta)
		{
			double ct = Math.cos(Math.toRadians(theta)), st = Math.sin(Math.toRadians(theta));
			float nxx = (float) (xx * ct + zx * st), nxy = (float) (xy * ct + zy * st), nxz = (float) (xz * ct + zz * st), nxo = (float) (xo * ct + zo * st);
			float nzx = (float) (zx * ct - xx * st), nzy = (float) (zy * ct - xy * st), nzz = (float) (zz * ct - xz * st), nzo = (float) (zo * ct - xo * st);
			xx = nxx; xy = nxy; xz = nxz; xo = nxo;
			zx = nzx; zy = nzy; zz = nzz; zo = nzo;
		}

		/**
		 * With theta 90, row y becomes the old row x and row x the negated old row y, so a point
		 * on +x moves to +y.
		 */
		public void zrot(double theta)
		{
			double ct = Math.cos(Math.toRadians(theta)), st = Math.sin(Math.toRadians(theta));
			float nyx = (float) (yx * ct + xx * st), nyy = (float) (yy * ct + xy * st), nyz = (float) (yz * ct + xz * st), nyo = (float) (yo * ct + xo * st);
			float nxx = (float) (xx * ct - yx * st), nxy = (float) (xy * ct - yy * st), nxz = (float) (xz * ct - yz * st), nxo = (float) (xo * ct - yo * st);
			yx = nyx; yy = nyy; yz = nyz; yo = nyo;
			xx = nxx; xy = nxy; xz = nxz; xo = nxo;
		}

		/** Applies rhs after this transform */
		public void mult(Matrix rhs)
		{
			// Each new entry takes a row of rhs against a column of this matrix, and rhs's offset
			// is added last, so a point goes through this transform first, then rhs.
			float lxx = xx * rhs.xx + yx * rhs.xy + zx * rhs.xz, lxy = xy * rhs.xx + yy * rhs.xy + zy * rhs.xz;
			float lxz = xz * rhs.xx + yz * rhs.xy + zz * rhs.xz, lxo = xo * rhs.xx + yo * rhs.xy + zo * rhs.xz + rhs.xo;
			float lyx = xx * rhs.yx + yx * rhs.yy + zx * rhs.yz, lyy = xy * rhs.yx + yy * rhs.yy + zy * rhs.yz;
			float lyz = xz * rhs.yx + yz * rhs.yy + zz * rhs.yz, lyo = xo * rhs.yx + yo * rhs.yy + zo * rhs.yz + rhs.yo;
			float lzx = xx * rhs.zx + yx * rhs.zy + zx * rhs.zz, lzy = xy * rhs.zx + yy * rhs.zy + zy * rhs.zz;
			float lzz = xz * rhs.zx + yz * rhs.zy + zz * rhs.zz, lzo = xo * rhs.zx + yo * rhs.zy + zo * rhs.zz + rhs.zo;
			xx = lxx; xy = lxy; xz = lxz; xo = lxo;
			yx = lyx; yy = lyy; yz = lyz; yo = lyo;
			zx = lzx; zy = lzy; zz = lzz; zo = lzo;
		}

		/** Transforms nvert points (x, y, z each) into screen points (x, y, z each) */
		void transform(float[] v, int[] tv, int nvert)
		{
			// Walks from the last vertex to the first; tv needs at least nvert*3 slots, and the
			// int casts drop each fraction toward zero.
			for (int i = nvert * 3; (i -= 3) >= 0;)
			{
				float x = v[i], y = v[i + 1], z = v[i + 2];
				tv[i] = (int) (x * xx + y * xy + z * xz + xo);
				tv[i + 1] = (int) (x * yx + y * yy + z * yz + yo);
				tv[i + 2] = (int) (x * zx + y * zy + z * zz + zo);
			}
		}
	}

	public Matrix mat = new Matrix();
	/**
	 * While true, tvert counts as current; after changing mat or the vertices, setting it false
	 * makes the next paint or screenPoint transform again.
	 */
	public boolean transformed;
	public float xmin, xmax, ymin, ymax, zmin, zmax;
	private final ThreeDViewerPanel panel;
	private float[] vert = new float[0];
	private int[] tvert;
	private int nvert;
	private int[] con = new int[0];
	private int ncon;

	public ThreeDModel(ThreeDViewerPanel panel)
	{
		this.panel = panel;
	}

	/** Adds a vertex and returns its index */
	public int addVert(float x, float y, float z)
	{
		// The first vertex grows the array to 30 floats, room for 10 vertices; after that each
		// growth doubles it.
		if (nvert * 3 >= vert.length)
			vert = Arrays.copyOf(vert, Math.max(30, vert.length * 2));
		vert[nvert * 3] = x;
		vert[nvert * 3 + 1] = y;
		vert[nvert * 3 + 2] = z;
		return nvert++;
	}

	/** Joins two vertices with a line */
	public void add(int p1, int p2)
	{
		if (p1 == p2)
			return;
		if (ncon >= con.length)
			con = Arrays.copyOf(con, Math.max(20, con.length * 2));
		// The smaller index goes in the high 16 bits and the larger in the low 16, so (3,1) and
		// (1,3) both give 0x10003; paint reads the low half with & 0xFFFF, so indices must stay
		// below 65536.
		con[ncon++] = p1 < p2 ? (p1 << 16) | p2 : (p2 << 16) | p1;
	}

	public void findBB()
	{
		// With no vertices the earlier bounds are left unchanged.
		if (nvert <= 0)
			return;
		xmin = xmax = vert[0];
		ymin = ymax = vert[1];
		zmin = zmax = vert[2];
		// Vertex 0 seeded the bounds, so the loop stops at i > 0 rather than visiting it again.
		for (int i = nvert * 3; (i -= 3) > 0;)
		{
			xmin = Math.min(xmin, vert[i]); xmax = Math.max(xmax, vert[i]);
			ymin = Math.min(ymin, vert[i + 1]); ymax = Math.max(ymax, vert[i + 1]);
			zmin = Math.min(zmin, vert[i + 2]); zmax = Math.max(zmax, vert[i + 2]);
		}
	}

	/** Drops repeated lines */
	public void compress()
	{
		// Sorting puts equal keys side by side, and because add normalised the order, a line
		// entered both ways is dropped too: keys 65539, 2, 65539 leave 2, 65539.
		int[] sorted = Arrays.copyOf(con, ncon);
		Arrays.sort(sorted);
		int n = 0;
		for (int i = 0; i < sorted.length; i++)
			if (n == 0 || sorted[i] != sorted[n - 1])
				sorted[n++] = sorted[i];
		con = sorted;
		ncon = n;
	}

	/** Screen position of a vertex, as last drawn */
	public int[] screenPoint(int v)
	{
		transformIfNeeded();
		// Only x and y are returned; an index outside the vertices throws
		// ArrayIndexOutOfBoundsException.
		return new int[] { tvert[v * 3], tvert[v * 3 + 1] };
	}

	private void transformIfNeeded()
	{
		if (tvert == null || tvert.length < nvert * 3)
			tvert = new int[nvert * 3];
		if (!transformed)
		{
			mat.transform(vert, tvert, nvert);
			transformed = true;
		}
	}

	public void paint(Graphics g)
	{
		if (nvert <= 0)
			return;
		transformIfNeeded();
		g.setColor(panel.getForeground());
		for (int i = 0; i < ncon; i++)
		{
			// The packed halves are multiplied by 3 to become offsets into tvert; z is ignored, so
			// lines are projected straight onto x and y.
			int p1 = (con[i] >> 16) * 3, p2 = (con[i] & 0xFFFF) * 3;
			g.drawLine(tvert[p1], tvert[p1 + 1], tvert[p2], tvert[p2 + 1]);
		}
	}
}
