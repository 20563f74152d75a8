// Stand-in for the Huashi OTG ID-card reader SDK (com.huashi.otg.sdk), which no registry serves:
// the fields of a card that ReadCard fills in.
package com.huashi.otg.sdk;

public class HSIDCardInfo {
    private String peopleName;
    private String idCard;

    public String getPeopleName() {
        return peopleName;
    }

    public void setPeopleName(String peopleName) {
        this.peopleName = peopleName;
    }

    public String getIDCard() {
        return idCard;
    }

    public void setIDCard(String idCard) {
        this.idCard = idCard;
    }
}
