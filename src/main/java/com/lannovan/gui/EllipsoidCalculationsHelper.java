package com.lannovan.gui;

/**
 * The shape of a search ellipsoid from its two ratios: major/semi-major and major/minor. The major
 * axis has length 1; the semi-major may not exceed it, nor the minor the semi-major (a shorter
 * semi-major shortens the minor with it).
 */
public class EllipsoidCalculationsHelper
{
	private double major = 1, semiMajor = 1, minor = 1;

	/** False (and unchanged) unless ratio >= 1 */
	public boolean createSemiMajorAxis(double ratio)
	{
		if (ratio < 1)
			return false;
		// A ratio of 2 gives a semi-major of 0.5.
		semiMajor = major / ratio;
		// This keeps the minor no longer than a semi-major that has just shrunk.
		minor = Math.min(minor, semiMajor);
		return true;
	}

	/** False (and unchanged) unless the minor axis is no longer than the semi-major */
	public boolean createMinorAxis(double ratio)
	{
		// A ratio of zero or less is refused, as is one below major/semiMajor, which would make
		// the minor longer than the semi-major. With semi-major 0.5, ratio 1.5 (minor 0.67) is
		// refused and ratio 2 is accepted.
		if (ratio <= 0 || major / ratio > semiMajor)
			return false;
		minor = major / ratio;
		return true;
	}

	public double getMajor() { return major; }
	public double getSemiMajor() { return semiMajor; }
	public double getMinor() { return minor; }

	/** The point of the ellipsoid surface at latitude lat and longitude lon (degrees) */
	public float[] surfacePoint(double lat, double lon)
	{
		double la = Math.toRadians(lat), lo = Math.toRadians(lon);
		// The semi-major lies along x, the major along y and the minor along z.
		return new float[] { (float) (semiMajor * Math.cos(la) * Math.cos(lo)), (float) (major * Math.cos(la) * Math.sin(lo)),
				(float) (minor * Math.sin(la)) };
	}
}
