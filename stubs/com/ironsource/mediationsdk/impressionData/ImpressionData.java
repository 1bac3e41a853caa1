// Stand-in for the IronSource ads SDK, which no registry here serves: what one ad impression was.
// The network reports no revenue here, so those fields stay null.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    private final String adUnit;
    private final String placement;

    public ImpressionData(String adUnit, String placement) {
        this.adUnit = adUnit;
        this.placement = placement;
    }

    public String getAdUnit() { return adUnit; }
    public String getPlacement() { return placement; }
    public String getAdNetwork() { return "ironsource"; }
    public String getCountry() { return null; }
    public String getAb() { return null; }
    public String getSegmentName() { return null; }
    public String getInstanceName() { return null; }
    public String getInstanceId() { return null; }
    public Double getRevenue() { return null; }
    public String getPrecision() { return null; }
    public Double getLifetimeRevenue() { return null; }
    public String getEncryptedCPM() { return null; }
}
