package address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.epson.nenga.model.AddressTemplate;
import com.epson.nenga.model.Contact;
import com.epson.nenga.model.Sender;
import com.epson.nenga.model.Template;
import com.epson.nenga.view.activity.AddressEditorActivity;
import com.epson.nenga.view.activity.SelectAddressActivity;

import java.util.ArrayList;

import app.data.TemplateManager;

/**
 * Starts the address-side flow from the card editor. With addresses already chosen (the ones the
 * address editor last opened) the address editor opens on them with the saved sender, as the
 * address selection screen would open it; otherwise the address selection screen opens first.
 */
public class AddressSheetBuilder {
    private final Activity activity;
    private final Template template;
    private final ArrayList<Contact> addressData;
    private final AddressTemplate addressTemplate;

    public AddressSheetBuilder(Activity activity, Template template, ArrayList<Contact> addressData, AddressTemplate addressTemplate) {
        this.activity = activity;
        this.template = template;
        this.addressData = addressData;
        this.addressTemplate = addressTemplate;
    }

    public void start() {
        Intent intent;
        if (addressData != null && !addressData.isEmpty()) {
            intent = new Intent(activity, AddressEditorActivity.class);
            Bundle args = new Bundle();
            Sender sender = TemplateManager.loadSender(activity);
            if (sender != null) {
                args.putParcelable("SENDER_SELECTED", sender);
            }
            args.putSerializable("ADDRESS_SELECTED", new ArrayList<>(addressData));
            intent.putExtras(args);
        } else {
            intent = new Intent(activity, SelectAddressActivity.class);
        }
        activity.startActivity(intent);
    }
}
