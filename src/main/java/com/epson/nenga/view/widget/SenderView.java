/*
 * A LinearLayout that shows a sender's details inside a frame, with an icon shown as a
 * placeholder. applyConfig takes a Sender, picks the selected SenderInfo, chooses between the
 * placeholder and a plain border, and passes the info to SenderContent.loadPreview. It then
 * positions itself: model coordinates are multiplied by screenRatio and widened by the frame
 * stroke on each side, and getConfig reverses that arithmetic. Call applyAddress or setSenderInfo,
 * and setPostCardType, before applyConfig, because applyConfig reads those values.
 */
package com.epson.nenga.view.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.glyph.ImageUtils;
import app.card.RunnableExecutor;
import res.Dimens;
import res.Drawables;
import app.res2.ResourceIdTable;
import app.res2.ResourceIdTableThree;
import app.util.PostcardType;

import com.epson.nenga.model.AddressInfo;
import com.epson.nenga.model.BaseObject;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.SenderInfo;

public class SenderView extends LinearLayout implements ConfigurableView
{
    private Sender sender;
    private FrameLayout frame;
    private ImageView icon;
    private SenderContent content;
    private Sender initialSender;
    private float screenRatio;
    private AddressInfo addressInfo;
    private boolean addressRequired;
    public RunnableExecutor executor;

    /**
     * Pixel values computed in applyConfig from the model and screenRatio. getPositionH,
     * getPositionW, getPostionX and getPostionY return them.
     */
    private float posX = 0, posY = 0, width = 0, height = 0, scale = 0;
    /**
     * True unless the hosting Activity's class name ends with "CardEditorActivity". If the context
     * is not an Activity, the cast throws, the exception is caught, and the value stays false.
     */
    private boolean notCardEditor = false;
    private PostcardType postCardType = null;

    public SenderView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {
        try
        {
            if (((Activity) context).getLocalClassName().endsWith("CardEditorActivity"))
                notCardEditor = false;
            else
                notCardEditor = true;
        }
        catch (Exception e)
        {
            e.getLocalizedMessage();
        }
        // Inflates the sender layout into this view itself, and only then looks up the frame, icon
        // and content children.
        inflate(getContext(), ResourceIdTableThree.senderLayout, this);
        frame = (FrameLayout) findViewById(ResourceIdTable.senderFrame);
        icon = (ImageView) findViewById(ResourceIdTable.senderIcon);
        content = (SenderContent) findViewById(ResourceIdTable.senderContent);
    }

    public void hideIcon(boolean changeBorder)
    {
        icon.setVisibility(View.GONE);
        if (changeBorder)
        {
            frame.setBackgroundResource(Drawables.senderBorder);
        }
    }

    /**
     * Needs sender to be set already, because hasSenderInfo reads it.
     */
    public void showPlaceholder()
    {
        if (!hasSenderInfo())
        {
            icon.setVisibility(View.VISIBLE);
            frame.setBackgroundResource(Drawables.senderPlaceholderBorder);
        }
    }

    /**
     * Requires applyConfig to have set sender. An empty list, a selected index past its end, or
     * empty given and family names, counts as no info.
     */
    public boolean hasSenderInfo()
    {
        SenderInfo si;

        // A selected index at or past the list size counts as no info. Example: an index of 2 in a
        // list of 2 returns false.
        if ((sender.getSenderInfo() == null) || (sender.getSenderInfo().size() <= sender.getSelectedSenderInfo()))
        {
            return false;
        }
        else
        {
            si = sender.getSenderInfo().get(sender.getSelectedSenderInfo());

            if (si.getmName().isEmpty() && si.getmFamily().isEmpty())
            {
                return false;
            }
            else
            {
                // Final check: the selected entry's text, with null read as empty, must not be
                // empty.
                return (!ImageUtils.nullToEmpty(sender.getSenderInfo().get(sender.getSelectedSenderInfo()).toString()).equals(""));
            }
        }
    }

    public void setSenderInfo(AddressInfo addressInfo)
    {
        // Keeps the current addressRequired flag. The display changes only on the next
        // applyConfig.
        applyAddress(addressInfo, addressRequired);
    }

    @Override
    public void applyConfig(BaseObject config, float ratio, String animation, boolean isSavedConfig)
    {
        screenRatio = ratio;
        // The first config ever applied is kept. Later calls replace only sender.
        if (initialSender == null)
            initialSender = (Sender) config;
        sender = (Sender) config;
        int delta;

        // Example: a ratio of 0.5, x = 100, width = 200 and a stroke of 3 give posX = 47 and width
        // = 106, so the frame stroke sits outside the model area.
        delta = getResources().getDimensionPixelSize(Dimens.frameStrokeWidth);
        posX = sender.getX() * screenRatio - delta;
        posY = sender.getY() * screenRatio - delta;
        width = sender.getWidth() * screenRatio + 2 * delta;
        height = sender.getHeight() * screenRatio + 2 * delta;
        scale = sender.getScale();

        int selectedSenderInfoIndex = 0;
        SenderInfo si;

        if ((sender.getSenderInfo() != null) && (sender.getSenderInfo().size() > 0))
        {
            selectedSenderInfoIndex = sender.getSelectedSenderInfo();
            // Only indexes 0 to 2 pick an entry. Any other index, or one past the list size,
            // gives a blank SenderInfo.
            if (selectedSenderInfoIndex == 0)
            {
                si = sender.getSenderInfo().get(0);
            }
            else if (selectedSenderInfoIndex == 1 && sender.getSenderInfo().size() > 1)
            {
                si = sender.getSenderInfo().get(1);
            }
            else if (selectedSenderInfoIndex == 2 && sender.getSenderInfo().size() > 2)
            {
                si = sender.getSenderInfo().get(2);
            }
            else
            {
                si = new SenderInfo();
            }
        }
        else
            si = null;

        // The placeholder appears only when an address is required and the info is missing or
        // blank. Otherwise the plain border is used and a missing entry becomes a blank
        // SenderInfo.
        if ((si == null || si.toString().equals("")) && addressRequired)
            showPlaceholder();
        else
        {
            hideIcon(true);
            if (si == null)
                si = new SenderInfo();
        }

        // The executor is handed to the content before loadPreview runs.
        content.uiPoster = executor;
        content.loadPreview(si, addressInfo, addressRequired, notCardEditor, postCardType);

        // With a postcard type set, the view is only sized and aligned to the bottom of a
        // RelativeLayout; posX, posY and scale are not applied. Otherwise it is placed absolutely
        // with FrameLayout params.
        if (postCardType != null)
        {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            this.setLayoutParams(layoutParams);
        }
        else
        {
            setX(posX);
            setY(posY);
            setScaleX(scale);
            setScaleY(scale);
            this.setLayoutParams(new FrameLayout.LayoutParams((int) width, (int) height));
        }

    }

    public void applyAddress(AddressInfo address, boolean recipent)
    {
        addressInfo = address;
        addressRequired = recipent;
    }

    /**
     * Works only when the layout params are FrameLayout params, which is the branch applyConfig
     * takes when postCardType is null. Example: with a margin of 0, a translation of 47, a stroke
     * of 3 and a ratio of 0.5, x is saved as (0 + 47 + 3) / 0.5 = 100, the value applyConfig
     * started from.
     */
    @Override
    public BaseObject getConfig()
    {
        FrameLayout.LayoutParams mp;
        int delta;

        // Works on a copy, so the sender applied earlier is not changed.
        Sender save = new Sender(sender);

        mp = (FrameLayout.LayoutParams) getLayoutParams();
        delta = getResources().getDimensionPixelSize(Dimens.frameStrokeWidth);
        save.setY((mp.topMargin + this.getTranslationY() + delta) / screenRatio);
        save.setX((mp.leftMargin + this.getTranslationX() + delta) / screenRatio);
        save.setScale(this.getScaleX());
        return save;
    }

    public float getPositionH()
    {
        return height;
    }

    public float getPositionW()
    {
        return width;
    }

    public float getPostionX()
    {
        return posX;
    }

    public float getPostionY()
    {
        return posY;
    }

    public void setScreenRation(float screenRatio)
    {
        // getConfig divides by this value, so it must match the ratio used in applyConfig, or the
        // saved position will be scaled wrongly.
        this.screenRatio = screenRatio;
    }

    public void setPostCardType(PostcardType type)
    {
        // Read by applyConfig to choose the layout branch, so set it before calling applyConfig.
        this.postCardType = type;
    }
}
