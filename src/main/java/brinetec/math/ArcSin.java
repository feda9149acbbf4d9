/*
 * Computes arc cosine from the bit pattern of its argument. The high and low 32-bit words come
 * from serialising the double with DataOutputStream and reading it back as two ints. Those words
 * pick between special cases for magnitudes at or above 1, a rational p/q approximation near zero,
 * and half-angle forms for the remaining negative and positive inputs, which reuse the same p/q.
 * LocationTracker.distance uses it to turn a cosine into the central angle between two points.
 */
package brinetec.math;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ArcSin {
    private static final double TWO_POW_TABLE[] = {1.0, 1.5};
    private static final double LOG2_TABLE[] = {0.0, 0.5849624872207642};
    private static final double LOG2_TAIL_TABLE[] = {0.0, 1.350039202129749E-08};
    private static double scratch = 0.0D;


    // 反余弦（acos），按 fdlibm 的分段有理逼近实现
    public static double acos(double value) {
        double rawValue = value;
        // The high word holds sign and exponent; masking the sign bit below makes x and -x compare
        // alike.
        int rawHighBits = getHighWord(rawValue);
        int localHighBits = rawHighBits & 0x7fffffff;
        if (localHighBits >= 1072693248)
        {
            // |x| >= 1
            if ((localHighBits - 1072693248 | getLowWord(rawValue)) == 0) {
                // Exactly ±1 has a zero low word and a high word at the threshold: acos(1.0) gives
                // 0.0 and acos(-1.0) gives 3.141592653589793.
                rawValue = rawHighBits > 0 ? 0.0D : 3.141592653589793D;
            }
            else {
                // For any other magnitude here, or NaN, x−x is 0 or NaN, so the quotient is NaN.
                rawValue = (rawValue - rawValue) / (rawValue - rawValue);
            }
            return rawValue;
        }
        if (localHighBits < 1071644672) {
            // Inputs below this smaller bound return the constant directly, skipping the
            // polynomial.
            if (localHighBits <= 1012924416)
            {
                return 1.5707963267948966D;
            }
            // Small-magnitude form: the constant minus (x + x·p/q), with a small correction term,
            // where p/q is a rational function of t = x².
            double t = rawValue * rawValue;
            double p = (0.16666666666666666D + (-0.3255658186224009D + (0.20121253213486293D + (-0.04005553450067941D + (0.0007915349942898145D + 3.479331075960212E-005D * t) * t) * t) * t) * t) * t;
            double q = t * (-2.403394911734414D + (2.0209457602335057D + (-0.6882839716054533D + 0.07703815055590194D * t) * t) * t) + 1.0D;
            return 1.5707963267948966D - (rawValue - (6.123233995736766E-017D - p / q * rawValue));
        }
        double z = 0.0D;
        if (rawHighBits < 0) {
            // Negative form uses z = (1+x)/2 and s = √z, returning the constant minus twice (s +
            // s·p/q) with a small correction.
            z = (1.0D + rawValue) * 0.5D;
            double s = Math.sqrt(z);
            double p = (0.16666666666666666D + (-0.3255658186224009D + (0.20121253213486293D + (-0.04005553450067941D + (0.0007915349942898145D + 3.479331075960212E-005D * z) * z) * z) * z) * z) * z;
            double q = 1.0D + (-2.403394911734414D + (2.0209457602335057D + (-0.6882839716054533D + 0.07703815055590194D * z) * z) * z) * z;

            return 3.141592653589793D - (s + (p / q * s - 6.123233995736766E-017D)) * 2.0D;
        }
        // Positive form returns 2·(s + s·p/q + c) with s = √((1−x)/2); for example x = 0.92 gives
        // z = 0.04 and s = 0.2.
        z = (1.0D - rawValue) * 0.5D;
        double s = Math.sqrt(z);
        fromHighWord(s);
        // c is the residual z − s·s divided by 2s, a first-order correction for rounding in the
        // square root.
        double c = (z - s * s) / (s + s);
        double p = (0.16666666666666666D + (-0.3255658186224009D + (0.20121253213486293D + (-0.04005553450067941D + (0.0007915349942898145D + 3.479331075960212E-005D * z) * z) * z) * z) * z) * z;

        double q = z * (-2.403394911734414D + (2.0209457602335057D + (-0.6882839716054533D + 0.07703815055590194D * z) * z) * z) + 1.0D;

        return (p / q * s + c + s) * 2.0D;
    }

    /**
     * DataOutputStream writes big-endian, so the first int read back is the high word; an
     * IOException yields 0.
     */
    private static int getHighWord(final double value) {
        DataInputStream din;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(bout);
        int result;
        try {
            outStream.writeDouble(value);
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            din = new DataInputStream(bin);
            result = din.readInt();
            din.readInt();
        } catch (final IOException e) {
            e.printStackTrace();
            return 0;
        }
        try {
            outStream.close();
            din.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same serialisation, keeping the second int; 0 if writing or reading fails.
     */
    private static int getLowWord(final double value) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(bout);
        int result = 0;
        try {
            outStream.writeDouble(value);
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            DataInputStream din = new DataInputStream(bin);
            din.readInt();
            result = din.readInt();
            outStream.close();
            din.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 保留高 32 位、低 32 位清零后得到的 double
    private static double fromHighWord(final double value) {
        final int upper = getHighWord(value);
        getLowWord(value);
        double result = value;
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(bout);
        try {
            // Writes the kept high word and a zero low word, then reads them back as one double.
            outStream.writeInt(upper);
            outStream.writeInt(0);
            ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
            DataInputStream din = new DataInputStream(bin);
            result = din.readDouble();
            outStream.close();
            din.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
