package brinetec.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brinetec.base.AppBase;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * A JSON object, as every server answer and saved record is parsed. Getters of an absent key give
 * 0, false or null, so callers test has() first where a field is optional. Child nodes and arrays
 * share the parent's storage, so a change to a child is seen in the parent's text.
 */
public class DataNode extends AppBase
{
    public JSONObject object;

    public DataNode()
    {
        this.object = new JSONObject();
    }

    /**
     * Parses text; malformed text throws, which RequestQueue turns into a failure callback.
     */
    public DataNode(String text)
    {
        this.parse(new TextString(text));
    }

    DataNode(JSONObject object)
    {
        this.object = object;
    }

    /**
     * Replaces the content with the object that text holds.
     */
    public final void parse(TextString text)
    {
        try
        {
            this.object = new JSONObject(text.value);
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * True also when the value stored under key is null.
     */
    public final boolean has(TextString key)
    {
        return this.object.has(key.value);
    }

    public final boolean hasKey(TextString key)
    {
        return this.has(key);
    }

    public final boolean contains(TextString key)
    {
        return this.has(key);
    }

    public final int size()
    {
        return this.object.length();
    }

    /**
     * Numbers sent as text are converted; an absent or unreadable value gives 0.
     */
    public final int getInt(TextString key)
    {
        return this.object.optInt(key.value);
    }

    public final boolean getBool(TextString key)
    {
        return this.object.optBoolean(key.value);
    }

    public final boolean getBoolean(TextString key)
    {
        return this.getBool(key);
    }

    /**
     * An absent key or a null value gives null; numbers come back as their text.
     */
    public final TextString getText(TextString key)
    {
        Object value = this.object.opt(key.value);
        return value == null || value == JSONObject.NULL ? null : new TextString(value.toString());
    }

    public final TextString getString(TextString key)
    {
        return this.getText(key);
    }

    /**
     * Null when the key is absent or its value is not an object.
     */
    public final DataNode getNode(TextString key)
    {
        JSONObject child = this.object.optJSONObject(key.value);
        return child == null ? null : new DataNode(child);
    }

    public final DataNode getChild(TextString key)
    {
        return this.getNode(key);
    }

    /**
     * Null when the key is absent or its value is not an array.
     */
    public final DataArray getArray(TextString key)
    {
        JSONArray child = this.object.optJSONArray(key.value);
        return child == null ? null : new DataArray(child);
    }

    /**
     * The keys as TextStrings, in the order they were read or put.
     */
    public final ObjectList keys()
    {
        ObjectList list = new ObjectList();
        JSONArray names = this.object.names();
        if (names != null)
        {
            for (int i = 0; i < names.length(); i++)
            {
                list.add(new TextString(names.optString(i)));
            }
        }
        return list;
    }

    public final void put(TextString key, int value)
    {
        this.store(key, Integer.valueOf(value));
    }

    public final void put(TextString key, boolean value)
    {
        this.store(key, Boolean.valueOf(value));
    }

    /**
     * A null value is kept as a JSON null, so the key is still sent.
     */
    public final void put(TextString key, TextString value)
    {
        this.store(key, value);
    }

    public final void put(TextString key, DataNode value)
    {
        this.store(key, value);
    }

    public final void put(TextString key, DataArray value)
    {
        this.store(key, value);
    }

    /**
     * Stores the list as an array of its items (nodes, arrays, texts or numbers).
     */
    public final void put(TextString key, ObjectList value)
    {
        JSONArray array = new JSONArray();
        for (int i = 0; i < value.size(); i++)
        {
            array.put(toJson(value.get(i)));
        }
        this.store(key, array);
    }

    public final void putInt(TextString key, int value)
    {
        this.put(key, value);
    }

    public final void putString(TextString key, TextString value)
    {
        this.put(key, value);
    }

    public final void putText(TextString key, TextString value)
    {
        this.put(key, value);
    }

    private void store(TextString key, Object value)
    {
        try
        {
            this.object.put(key.value, toJson(value));
        }
        catch (JSONException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * The org.json form of a value that callers hand in.
     */
    static Object toJson(Object value)
    {
        if (value == null)
        {
            return JSONObject.NULL;
        }
        if (value instanceof DataNode)
        {
            return ((DataNode) value).object;
        }
        if (value instanceof DataArray)
        {
            return ((DataArray) value).array;
        }
        if (value instanceof TextString)
        {
            String text = ((TextString) value).value;
            return text == null ? JSONObject.NULL : text;
        }
        return value;
    }

    public final TextString toText()
    {
        return new TextString(this.toString());
    }

    @Override
    public String toString()
    {
        return this.object.toString();
    }
}
