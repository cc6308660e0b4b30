/*
 * Holds scale, geolocation and coordinate-reference values, written to JSON under V_ and V_GL_ key
 * names. The setters for azimuth and the three axis shifts turn an empty string into "0.0", and
 * setAzimuthInRadian converts degrees to radians before storing the result through setAzimuth.
 * These defaults apply only through the setters; the full constructor and direct writes to the
 * public fields store values unchanged.
 */
package com.lannovan.modelbasepowerby.cadobject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Null fields are omitted on output and unknown keys are ignored on input, so only the seven
 * annotated keys are read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoCEFCheckinPostProcessInput {

    @JsonProperty("V_Scale")
    public String Scale;
    @JsonProperty("Geolocation")
    public String geolocation;
    @JsonProperty("V_GL_ReferencedCRSIdentifier")
    public String ReferencedCRSIdentifier;
    @JsonProperty("V_GL_Azimuth")
    public String Azimuth;
    @JsonProperty("V_GL_FirstAxisOriginShift")
    public String FirstAxisOriginShift;
    @JsonProperty("V_GL_SecondAxisOriginShift")
    public String SecondAxisOriginShift;
    @JsonProperty("V_GL_ThirdAxisOriginShift")
    public String ThirdAxisOriginShift;

    public GeoCEFCheckinPostProcessInput(String Scale, String geolocation, String ReferencedCRSIdentifier,
            String Azimuth,
            String FirstAxisOriginShift, String SecondAxisOriginShift, String ThirdAxisOriginShift) {
        this.Scale = Scale;
        this.geolocation = geolocation;
        this.ReferencedCRSIdentifier = ReferencedCRSIdentifier;
        this.Azimuth = Azimuth;
        this.FirstAxisOriginShift = FirstAxisOriginShift;
        this.SecondAxisOriginShift = SecondAxisOriginShift;
        this.ThirdAxisOriginShift = ThirdAxisOriginShift;
    }

    /**
     * Jackson needs this constructor: it creates the object empty and then calls the annotated
     * setter for each key present.
     */
    public GeoCEFCheckinPostProcessInput() {
    };

    @JsonProperty("V_Scale")
    public String getScale() {
        return Scale;
    }

    @JsonProperty("V_Scale")
    public void setScale(String scale) {
        Scale = scale;
    }

    @JsonProperty("Geolocation")
    public String getGeolocation() {
        return geolocation;
    }

    @JsonProperty("Geolocation")
    public void setGeolocation(String geolocation) {
        this.geolocation = geolocation;
    }

    @JsonProperty("V_GL_ReferencedCRSIdentifier")
    public String getReferencedCRSIdentifier() {
        return ReferencedCRSIdentifier;
    }

    @JsonProperty("V_GL_ReferencedCRSIdentifier")
    public void setReferencedCRSIdentifier(String referencedCRSIdentifier) {
        ReferencedCRSIdentifier = referencedCRSIdentifier;
    }

    @JsonProperty("V_GL_Azimuth")
    public String getAzimuth() {
        return Azimuth;
    }

    @JsonProperty("V_GL_Azimuth")
    public void setAzimuth(String azimuth) {
        // An empty value becomes "0.0", so a blank JSON value reads as zero. A null argument
        // throws NullPointerException from isEmpty, and the three shift setters below behave the
        // same way.
        azimuth = azimuth.isEmpty() ? "0.0" : azimuth;
        Azimuth = azimuth;
    }

    @JsonProperty("V_GL_FirstAxisOriginShift")
    public String getFirstAxisOriginShift() {
        return FirstAxisOriginShift;
    }

    @JsonProperty("V_GL_FirstAxisOriginShift")
    public void setFirstAxisOriginShift(String firstAxisOriginShift) {
        firstAxisOriginShift = firstAxisOriginShift.isEmpty() ? "0.0" : firstAxisOriginShift;
        FirstAxisOriginShift = firstAxisOriginShift;
    }

    @JsonProperty("V_GL_SecondAxisOriginShift")
    public String getSecondAxisOriginShift() {
        return SecondAxisOriginShift;
    }

    @JsonProperty("V_GL_SecondAxisOriginShift")
    public void setSecondAxisOriginShift(String secondAxisOriginShift) {
        secondAxisOriginShift = secondAxisOriginShift.isEmpty() ? "0.0" : secondAxisOriginShift;
        SecondAxisOriginShift = secondAxisOriginShift;
    }

    @JsonProperty("V_GL_ThirdAxisOriginShift")
    public String getThirdAxisOriginShift() {
        return ThirdAxisOriginShift;
    }

    @JsonProperty("V_GL_ThirdAxisOriginShift")
    public void setThirdAxisOriginShift(String thirdAxisOriginShift) {
        thirdAxisOriginShift = thirdAxisOriginShift.isEmpty() ? "0.0" : thirdAxisOriginShift;
        ThirdAxisOriginShift = thirdAxisOriginShift;
    }

    public void setAzimuthInRadian(String azimuth) {
        // Example: "90" gives 90 × π / 180 = 1.5707963267948966, stored as that string, and ""
        // gives "0.0". A non-numeric value throws NumberFormatException from Double.parseDouble,
        // and null throws NullPointerException.
        azimuth = azimuth.isEmpty() ? "0.0" : Double.toString(Double.parseDouble(azimuth) * Math.PI / 180);
        // Storing through setAzimuth keeps the empty check in one place; the converted value is
        // never empty, so it passes through unchanged.
        this.setAzimuth(azimuth);
    }

}
