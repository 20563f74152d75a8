// Stand-in for the Huashi OTG ID-card reader SDK's HsOtgApi (com.huashi.otg.sdk), a USB device and
// SDK that can't be had here. A run or test plugs a reader in (plugIn) and places cards on it
// (placeCard); init opens the plugged reader, Authenticate finds a card that has not been read
// yet, and ReadCard reads it. With no reader init fails; with no card Authenticate fails.
package com.huashi.otg.sdk;

import android.content.Context;
import android.os.Handler;

public class HsOtgApi {
    private static String pluggedSamId;
    private static HSIDCardInfo placedCard;

    private final Handler handler;
    private final Context context;
    private boolean open;

    public HsOtgApi(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /** A reader with this SAM id is plugged in (null unplugs it). */
    public static synchronized void plugIn(String samId) {
        pluggedSamId = samId;
    }

    /** A card is put on the reader; it is read once. */
    public static synchronized void placeCard(String peopleName, String idCard) {
        HSIDCardInfo card = new HSIDCardInfo();
        card.setPeopleName(peopleName);
        card.setIDCard(idCard);
        placedCard = card;
    }

    /** 1 when a reader is plugged in and now open, else 0. */
    public int init() {
        synchronized (HsOtgApi.class) {
            open = pluggedSamId != null;
        }
        return open ? 1 : 0;
    }

    public void unInit() {
        open = false;
    }

    public String GetSAMID() {
        synchronized (HsOtgApi.class) {
            return open ? pluggedSamId : null;
        }
    }

    /** 1 when the open reader holds a card that has not been read, else 0 (after up to timeout ms). */
    public int Authenticate(long timeout) {
        long end = System.currentTimeMillis() + timeout;
        do {
            synchronized (HsOtgApi.class) {
                if (open && pluggedSamId != null && placedCard != null) {
                    return 1;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return 0;
            }
        } while (System.currentTimeMillis() < end);
        return 0;
    }

    /** Reads the card found by Authenticate into info: 1 when read, else 0. */
    public int ReadCard(HSIDCardInfo info, long timeout) {
        synchronized (HsOtgApi.class) {
            if (!open || placedCard == null) {
                return 0;
            }
            info.setPeopleName(placedCard.getPeopleName());
            info.setIDCard(placedCard.getIDCard());
            placedCard = null;
            return 1;
        }
    }
}
