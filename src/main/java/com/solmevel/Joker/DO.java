/*
 * A tree of named nodes used to build and query XML-like data, where each node holds optional
 * text, an attribute map and an ordered list of child nodes. Children and attributes are created
 * lazily on first add or put, so the getters return null rather than an empty collection until
 * then. Nodes can be looked up by slash-separated path, by name or by id, and toString renders the
 * whole subtree as indented markup.
 */
package com.solmevel.Joker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** generic data object for XML building 
 *
 */
public class DO {
	/**
	 * Attribute key that put also copies into the node's id, so getElementById can find it.
	 */
	public static final String ID = "android:id";

	public static final String SEP = "/";
	public static final String ATT = "#";

	String _txt;
	String _name, _id;
	
	ArrayList<DO> _elements;
	Map<String, String> _attrs;
	
	public DO(String name) {
		_name = name;
	}
	
	/**
	 * Resolves a path such as "/a/b#c": the leading separator is dropped, "a" selects the first
	 * child named a, and the remainder "b#c" recurses into it to return attribute c of child b.
	 * "#x" alone reads this node's own attribute x, and a bare "b" returns child b's text. Any
	 * step that matches nothing gives null.
	 */
	public String getPathData(String mPtr) {
		
		String element, attribute, remainder;
		
		if (mPtr.startsWith(ATT)) {
			attribute = mPtr.substring(1);
			return get(attribute);
		}
		else {
			if (mPtr.startsWith(SEP))
				mPtr = mPtr.substring(1);
			int ix = mPtr.indexOf(SEP);
			
			if (ix != -1) {
				element = mPtr.substring(0, ix);
				remainder = mPtr.substring(ix+1);
				if (_elements != null) {
					for (DO mElement : _elements) {
						if (mElement.getName().equals(element)) {
							return mElement.getPathData(remainder);
						}
					}
				}
			}
			else {
				int ij = mPtr.indexOf(ATT);
				if (ij != -1) {
					element = mPtr.substring(0, ij);
				}
				else element = mPtr;

				if (_elements != null) {
					DO mElement = null;
					for (DO m : _elements) {
						if (m.getName().equals(element)) {
							mElement = m;
							break;
						}
					}

					if (mElement != null) {
						if (ij == -1)
							return mElement.getText();
						else {
							String findAttr = mPtr.substring(ij+1);
							return mElement.getAttributes().get(findAttr);
						}
					}
				}
			}
		}
		return null;
	}

	public String getName() {
		return(_name);
	}

	public void setId(String id) {
		_id = id;
	}

	public void addElement(DO elem) {
		if (_elements == null) _elements = new ArrayList<DO>();
		_elements.add(elem);
	}

	public ArrayList<DO> getElements() {
		return(_elements);
	}

	public boolean hasElements() {
		return(_elements != null);
	}

	public int getElementCount() {
		return(_elements != null ? _elements.size() : 0);
	}

	public DO getElementAt(int ix) {
		return(_elements != null ? _elements.get(ix) : null);
	}

	/**
	 * Returns null when there are no children, but an empty list when there are children and none
	 * match.
	 */
	public ArrayList<DO> getElementsByName(String name) {
		if (_elements != null) {
			ArrayList<DO> mElements = new ArrayList<DO>();
			for (DO mElement : _elements) {
				if (mElement._name.equals(name)) {
					mElements.add(mElement);
				}
			}
			return(mElements);
		}
		return(null);
	}

	/**
	 * Depth-first search that returns this node if its id matches, otherwise the first match among
	 * the children in list order, or null.
	 */
	public DO getElementById(String id) {
		DO res = this;

		if (_id == null || !_id.equals(id)) {
			res = null;
			if (_elements != null) {
				for (DO dao : _elements) {
					res = dao.getElementById(id);
					if (res != null) break;
				}
			}
		}

		return(res);
	}

	public boolean hasAttributes() {
		return(_attrs != null);
	}
	
	public Map<String,String> getAttributes() {
		return(_attrs);
	}
	
	public Set<String> getAttributeNames() {
		return(_attrs != null ? _attrs.keySet() : null);
	}
	
	public String getId() {
		return(_id);
	}

	public String get(String attrName) {
		return(_attrs != null ? _attrs.get(attrName) : null);
	}

	/**
	 * Throws when the attribute is missing; a value that is not numeric makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public int getInt(String attrName) {
		String value = get(attrName);
		if (value == null) throw new RuntimeException("unknown attribute: "+attrName);
		return(Integer.parseInt(value));
	}

	public float getFloat(String attrName) {
		String value = get(attrName);
		if (value == null) throw new RuntimeException("unknown attribute: "+attrName);
		return(Float.parseFloat(value));
	}

	public void put(String attrName, String val) {
		if (_attrs == null) _attrs = new HashMap<String,String>();
		_attrs.put(attrName, val);
		if (attrName.equals(ID))
			_id = val;
	}
	
	public void setText(String s) {
		_txt = s;
	}
	
	public String getText() {
		return(_txt);
	}

	@Override
	public String toString() {
		return(toString(new StringBuilder(), "").toString());
	}
	
	/**
	 * Attributes come out in HashMap iteration order, each followed by a space; a node's text is
	 * printed after its children, one indent deeper, and a node with neither is self-closed.
	 */
	private StringBuilder toString(StringBuilder sb, String indent) {
		sb.append(indent).append("<").append(_name);
		if (hasAttributes()) {
			Set<String> keys = _attrs.keySet();
			for (String key : keys) {
				sb.append(" ").append(key).append("=\"")
					.append(_attrs.get(key)).append("\" ");
			}
		}
		
		if (hasElements() || _txt != null) {
			sb.append(">\n");
			if (hasElements()) {
				for (DO dao : _elements) {
					dao.toString(sb, new StringBuilder(indent).append("  ").toString());
				}
			}
			if (_txt != null) {
				sb.append(indent).append("  ").append(_txt).append("\n");
			}

			sb.append(indent).append("</").append(_name).append(">\n");
		}
		else sb.append("/>\n");
		
		return(sb);
	}
}
