/*
 * Holds one blocking rule (a block type, source and target bare JIDs, an auto-reply text and a
 * remark) and converts it to and from a flat JSONObject with the same five keys. toJson writes the
 * enum by its name and fromJson reads it back with valueOf, so the two round-trip only while the
 * constant names stay unchanged. copyFrom overwrites this rule in place with another rule's
 * fields.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockRule {

    public enum BlockType {
        IM,
        Call,
        All;

        /**
         * Builds a new array on each call, with the constants in declaration order.
         */
        public static BlockType[] allValues() {
            return new BlockType[] { IM, Call, All };
        }
    }

    public BlockType blockType;
    public String fromBareJID;
    public String toBareJID;
    public String autoReplyMessage;
    public String remarksString;

    public BlockRule() {
    }

    public BlockRule(BlockType blockType, String fromBareJID, String toBareJID, String autoReplyMessage, String remarksString) {
        this.blockType = blockType;
        this.fromBareJID = fromBareJID;
        this.toBareJID = toBareJID;
        this.autoReplyMessage = autoReplyMessage;
        this.remarksString = remarksString;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            // blockType must be set here: name() on a null type throws NullPointerException, which
            // the JSONException catch does not handle.
            json.put("blockType", blockType.name());
            json.put("fromBareJID", fromBareJID);
            json.put("toBareJID", toBareJID);
            json.put("autoReplyMessage", autoReplyMessage);
            json.put("remarksString", remarksString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Copies the field references, so the strings are shared with rule; rule must not be null.
     */
    public void copyFrom(BlockRule rule) {
        blockType = rule.blockType;
        fromBareJID = rule.fromBareJID;
        toBareJID = rule.toBareJID;
        autoReplyMessage = rule.autoReplyMessage;
        remarksString = rule.remarksString;
    }

    public static BlockRule fromJson(JSONObject json) {
        try {
            // Returns a rule only when all five keys are present. If any key is missing, no
            // partial rule is built and null is returned.
            if (json.has("blockType")
                    && json.has("fromBareJID")
                    && json.has("toBareJID")
                    && json.has("autoReplyMessage")
                    && json.has("remarksString")) {

                // valueOf throws IllegalArgumentException for a type name that matches no
                // constant, and this catch does not handle it.
                return new BlockRule(
                        BlockType.valueOf(json.getString("blockType")),
                        json.getString("fromBareJID"),
                        json.getString("toBareJID"),
                        json.getString("autoReplyMessage"),
                        json.getString("remarksString")
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached when a key is missing or a JSONException was caught.
        return null;
    }
}
