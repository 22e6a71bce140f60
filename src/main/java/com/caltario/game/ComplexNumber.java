package com.caltario.game;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

// angles measured in degrees
public class ComplexNumber {
    /**
     * the real component of the complex number
     */
    public double real_comp;
    /**
     * the imaginary component of the complex number
     */
    public double imag_comp;

    public ComplexNumber(double real_comp, double imag_comp) {
        this.real_comp = real_comp;
        this.imag_comp = imag_comp;
    }

    /**
     * to set the real component of the complex number
     * @param real_comp
     */
    public void setReal(double real_comp) {
        this.real_comp = real_comp;
    }

    /**
     * to set the imaginary component of the complex number
     * @param imag_comp
     */
    public void setImag(double imag_comp) {
        this.imag_comp = imag_comp;
    }

    /**
     * to get the real part of the complex number
     * @return the real part of the complex number
     */
    public double getReal() { return this.real_comp; }

    /**
     * returns the imaginary part of the complex number
     * @return the imaginary part of the complex number
     */
    public double getImag() {return this.imag_comp;}
    enum StringSetting {
        DISPLAY_J, // displays j as part of string
        ALWAYS_PHASOR, // always displays in phasor form regardless of imag_comp component
        ALWAYS_PHASOR_UNLESS_POSITIVE // only displays off of phasor if positive
    };

    /**
     * method that is checking to see if and only if both the real and imaginary
     * parts of the complex number are zero or not.
     * @return true, if both real and imaginary parts are zero, false otherwise.
     */
    public boolean isZero() {
        // Each part counts as zero when its magnitude is below about 0.001 (see doubleIsZero).
        return doubleIsZero(this.real_comp) && doubleIsZero(this.imag_comp);
    }

    public boolean equals(Object other) {
        if (other instanceof ComplexNumber) {
            ComplexNumber otherComplex = (ComplexNumber) other;
            // Unlike isZero, this compares exactly, with no tolerance.
            return (otherComplex.real_comp == this.real_comp) & (otherComplex.imag_comp == this.imag_comp);
        }
        return false;
    }

    /**
     * The angle t is in degrees. The conversion factor is narrowed to float, which limits
     * precision.
     */
    public void setPolar(double r, double t) {
        this.real_comp = r * Math.cos(SharedVariables.deg_to_rad.floatValue() * t);
        this.imag_comp = r * Math.sin(SharedVariables.deg_to_rad.floatValue() * t);
    }

    public double abs() {
        return Math.sqrt(real_comp * real_comp + imag_comp * imag_comp);
    }

    /**
     * Returns degrees in [0, 360). For example, -1-1j gives atan(1) - pi = -135 degrees, which
     * shifts to 225.
     */
    public double arg() {
        double atanvalue 	= Math.atan(imag_comp / real_comp);
        double returnvalue 	= 0;
        if (real_comp > 0) {
            returnvalue 	= atanvalue;
        }
        if (real_comp < 0 & imag_comp >= 0) {
            returnvalue 	= atanvalue + Math.PI;
        }
        if (real_comp < 0 & imag_comp < 0) {
            returnvalue 	= atanvalue - Math.PI;
        }
        if (real_comp == 0 & imag_comp > 0) {
            returnvalue 	= Math.PI / 2;
        }
        if (real_comp == 0 & imag_comp < 0) {
            returnvalue 	= -Math.PI / 2;
        }
        if (real_comp == 0 & imag_comp == 0) {
            returnvalue 	= 0;
        }
        if (returnvalue < 0) {
            returnvalue = (returnvalue + 2 * Math.PI) % (2 * Math.PI);
        }
        return returnvalue / SharedVariables.deg_to_rad.floatValue();
    }

    public ComplexNumber add(ComplexNumber other) {
        double result_real = this.real_comp + other.real_comp;
        double result_imag = this.imag_comp + other.imag_comp;
        return new ComplexNumber(result_real, result_imag);
    }

    public ComplexNumber subtract(ComplexNumber other) {
        double result_real = this.real_comp - other.real_comp;
        double result_imag = this.imag_comp - other.imag_comp;
        return new ComplexNumber(result_real, result_imag);
    }

    public ComplexNumber multiply(ComplexNumber other){
        double r1 = this.real_comp;
        double r2 = other.real_comp;
        double i1 = this.imag_comp;
        double i2 = other.imag_comp;
        return new ComplexNumber((r1 * r2) - (i1 * i2), (r1 * i2) + (i1 * r2));

    }

    /**
     * For example, (1+2j)/(1+1j) = (3+1j)/2 = 1.5+0.5j. A zero divisor divides by zero.
     */
    public ComplexNumber divide(ComplexNumber other) {
        double r1 = this.real_comp;
        double r2 = other.real_comp;
        double i1 = this.imag_comp;
        double i2 = other.imag_comp;
        // multiply by the conjugate of other and divide by |other|^2
        return new ComplexNumber((r1 * r2 + i1 * i2) / (other.abs() * other.abs()), (r2 * i1 - r1 * i2) / (other.abs() * other.abs()));
    }

    public ComplexNumber neg() {
        return new ComplexNumber(this.real_comp * -1, this.imag_comp * -1);
    }

    public ComplexNumber inverse() {
        return new ComplexNumber(1, 0).divide(this);

    }

    public ComplexNumber clone() {
        return new ComplexNumber(this.real_comp, this.imag_comp);
    }

    protected String formattedDouble(double num) {
        DecimalFormatSymbols DFSymbols = new DecimalFormatSymbols(Locale.US);
        // Shows at most three decimals and always uses a dot, whatever the device locale.
        DecimalFormat df = new DecimalFormat("#.###", DFSymbols);
        String s = df.format(num);
        // Drops the leading zero, so 0.5 prints as ".5". Negative values keep their "-0.".
        if (s.startsWith("0.")) s = s.substring(1);
        return s;
    }

    public String toPhasorString() {
        String magStr = formattedDouble(this.abs());
        String argStr = formattedDouble(this.arg());
        // Phasor form is magnitude, then "a", then angle, then "d". For example, 1+1j becomes
        // "1.414a45d".
        return magStr + "a" + argStr + "d";
    }

    public String toString() {
        if (doubleIsZero(this.real_comp) & doubleIsZero(this.imag_comp)) {
            return "0";
        } else if (doubleIsZero(this.imag_comp)){
            return formattedDouble(this.real_comp);
        } else {
            return toPhasorString();
        }
    }

    public String toString(StringSetting ... settings) {
        boolean appendJ = false;
        // Settings are checked in the order given. A phasor setting that comes first returns
        // before a later DISPLAY_J is seen.
        for (final StringSetting setting : settings) {
            if (setting == StringSetting.ALWAYS_PHASOR) {
                return toPhasorString();
            } else if (setting == StringSetting.DISPLAY_J) {
                appendJ = true;
            } else if (setting == StringSetting.ALWAYS_PHASOR_UNLESS_POSITIVE) {
                if (doubleIsZero(this.imag_comp) && (this.real_comp > 0)){
                    return formattedDouble(real_comp);
                } else {
                    return toPhasorString();
                }
            }
        }
        if ((doubleIsZero(this.real_comp)) && (appendJ)) {
            if (this.imag_comp < 0) {
                return "-" + "j" + formattedDouble(this.imag_comp * -1);
            }
            // The leading space gives positive values the same width as the "-" of negative ones.
            return " " + "j" + formattedDouble(this.imag_comp);
        }
        return toString();
    }

    private int charToInt(char c) {
        return c - '0';
    }

    public boolean doubleIsZero(double d) {
        double zeroThresh = 10E-7;
        return (d * d) < zeroThresh; // d^2 < 1e-6, which is equivalent to |d| < .001
    }
}
