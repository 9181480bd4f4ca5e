/*
 * Builds the full set of positioned text boxes for one side: either the recipient (postcode,
 * names, address) or the sender (sender block and postcode). Each constructor picks the mode and
 * creates the blocks over one shared data object. getBoxes then resets and redraws every block in
 * a fixed order and concatenates their boxes into one reused list. Because resets rewrite the
 * shared recipient data, repeated getBoxes calls work from the already adjusted lists.
 */
package app.envelope;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

// ---------------------------------------------------------------
// レイアウト生成部
// ---------------------------------------------------------------
public final class EnvelopeLayout {

    public EnvelopeLayout(EnvelopeParams param) {
        this.boxes = new ArrayList();
        this.mode = LayoutMode.NOT_SET;
        // Both constructors use TATE, which is passed on to the data objects.
        this.direction = Direction.TATE;
        initContact(param);
    }

    public EnvelopeLayout(PostcardInput param) {
        this.boxes = new ArrayList();
        this.mode = LayoutMode.NOT_SET;
        this.direction = Direction.TATE;
        initSender(param);
    }

    /**
     * Each block is reset before drawing so its box list starts empty; the result is ordered
     * postcode, names, address.
     */
    private void fillContactBoxes() {
        {
            ((AddressBlock2) this.postcode).reset();
        }
        {
            ((AddressBlock2) this.postcode).draw();
        }
        ArrayList postcodeBoxes = ((AddressBlock2) this.postcode).getBoxes();
        this.boxes.addAll(postcodeBoxes);
        ((NameBlock) this.contactName).reset();
        {
            ((NameBlock) this.contactName).layoutBoxes();
        }
        ArrayList nameBoxes = ((NameBlock) this.contactName).getBoxes();
        this.boxes.addAll(nameBoxes);
        {
            ((AddressBlock) this.contactAddress).reset();
        }
        {
            ((AddressBlock) this.contactAddress).layoutBoxes();
        }
        ArrayList addressBoxes = ((AddressBlock) this.contactAddress).getBoxes();
        this.boxes.addAll(addressBoxes);
    }

    /**
     * The sender is recalculated and drawn first, and its row count is then checked. When the
     * count is zero, the postcode lines are emptied before the postcode is reset and drawn.
     */
    private void fillSenderBoxes() {
        {
            ((SenderAddressDrawer) this.sender).recalculate();
        }
        {
            ((SenderAddressDrawer) this.sender).draw();
        }
        ArrayList senderBoxes = ((SenderAddressDrawer) this.sender).getBoxes();
        this.boxes.addAll(senderBoxes);
        if (((SenderAddressDrawer) this.sender).getRowCount() == 0) {
            ((AddressBlock2) this.postcode).getLines().clear();
        }
        {
            ((AddressBlock2) this.postcode).reset();
        }
        {
            ((AddressBlock2) this.postcode).draw();
        }
        ArrayList postcodeBoxes = ((AddressBlock2) this.postcode).getBoxes();
        this.boxes.addAll(postcodeBoxes);
    }

    /**
     * Both constructors leave the mode at CONTACT or SENDER, so NOT_SET yields no boxes. The
     * default branch throws for any value outside the three listed.
     */
    private void fillBoxes() {
        LayoutMode layoutMode = this.mode;
        switch (layoutMode) {
            case NOT_SET:
                return;
            
            case CONTACT:
                fillContactBoxes();
                return;
            
            case SENDER:
                fillSenderBoxes();
                return;
            
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Boxes are rebuilt on each call, and this list is cleared first, so every call returns a
     * single full set.
     */
    public final List getBoxes() {
        // The same list instance is returned each time, so a list kept from an earlier call is
        // cleared and refilled by the next one.
        this.boxes.clear();
        fillBoxes();
        return this.boxes;
    }

    private void initContact(EnvelopeParams param) {
        this.boxes.clear();
        this.mode = LayoutMode.CONTACT;
        this.contactParam = new EnvelopeData(param, this.direction);
        this.postcode = new AddressBlock2(this.contactParam, this.mode);
        this.contactName = new NameBlock(this.contactParam);
        this.contactAddress = new AddressBlock(this.contactParam);
    }

    private void initSender(PostcardInput param) {
        this.boxes.clear();
        this.mode = LayoutMode.SENDER;
        this.senderParam = new PostcardLayout(param, this.direction);
        this.postcode = new AddressBlock2(this.senderParam, this.mode);
        this.sender = new SenderAddressDrawer(this.senderParam);
    }

    public enum LayoutMode {
        NOT_SET,
        CONTACT,
        SENDER
    }

    private EnvelopeData contactParam;

    private PostcardLayout senderParam;

    private AddressBlock2 postcode;

    private NameBlock contactName;

    private AddressBlock contactAddress;

    private SenderAddressDrawer sender;

    private final List boxes;

    private LayoutMode mode;

// テキスト方向
    private Direction direction;
}
