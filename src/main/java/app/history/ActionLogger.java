/*
 * The constructor works out the item kind and id first, then names the event with the year suffix
 * and fills the bundle through putParams. Sending happens only on send() or log().
 */
package app.history;

import android.view.View;

import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.ClipArt;
import com.epson.nenga.model.Message;
import com.epson.nenga.view.widget.ConfigurableView;

import app.card.CardFileUtils;

/**
 * An edit on the communication side of the card (an item added, deleted, a sender inserted...).
 * The item kind comes from the given StampKind, else from the removed view's item.
 */
public final class ActionLogger extends AnalyticsEvent2 {
    private final EditAction action;
    private final StampKind itemType;
    private final String itemId;

    public ActionLogger(EditAction action, StampKind stampKind, View target, ClipArt clipArt) {
        super();
        this.action = action;
        // A view that is not a ConfigurableView gives no config, so only the given StampKind or
        // clipArt can supply a kind.
        BaseObject config = target instanceof ConfigurableView ? ((ConfigurableView) target).getConfig() : null;
        if (clipArt == null && config instanceof ClipArt) {
            clipArt = (ClipArt) config;
        }
        if (stampKind == null) {
            // A Message config gives textStamp and a clip art gives kindOf. Anything else leaves
            // the kind null, and then no itemType is logged.
            stampKind = config instanceof Message ? StampKind.textStamp : clipArt != null ? kindOf(clipArt) : null;
        }
        this.itemType = stampKind;
        this.itemId = clipArt != null ? clipArt.getClipArtId() : null;
        // The fields are set above because putParams reads them.
        setEventName(EventName.nengaCommunicationSideEdit.eventName() + getTimeSuffix());
        putParams();
    }

    private static StampKind kindOf(ClipArt clipArt) {
        // The checks run in order and the first match wins, so a clip art that passes two checks
        // gets the earlier kind.
        if (CardFileUtils.isPsImage(clipArt)) {
            return StampKind.photoStamp;
        }
        if (CardFileUtils.isQrImage(clipArt)) {
            return StampKind.qrCodeStamp;
        }
        if (CardFileUtils.isPenImage(clipArt)) {
            return StampKind.penStamp;
        }
        return StampKind.stamp;
    }

    @Override
    public void putParams() {
        getBundle().putString(OperationItemKey.operationType.toString(), action.toString());
        // A null kind or id leaves its key out of the bundle, not empty.
        if (itemType != null) {
            getBundle().putString(OperationItemKey.itemType.toString(), itemType.toString());
        }
        if (itemId != null) {
            getBundle().putString(OperationItemKey.itemID.toString(), itemId);
        }
    }

    /** The same as send (callers use both names). */
    public void log() {
        send();
    }
}
