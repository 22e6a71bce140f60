package com.caltario.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Owns the list of placed circuit elements and an id-to-index map that is only as fresh as the
 * last update() call.
 */
public class ElementsHandler {
	public List<ElementObject> elementslist = new ArrayList<>(); //list of elements, grows and shrinks as elements are added or removed

	/*
	String create_string implementation

	inputting a encoded string, the ElementsHandler will recreate the all the contained elements and make it's elementslist equal to
	what's in the encoded string (so ElementsHandler creates a new elementslist instead of editing the old one. If you want
	to edit the old one, you can do it outside of ElementsHandler)
	 */


	private Map<Integer, Integer> elementIdToIndexMap= new HashMap<Integer, Integer>(); //a hashmap to map from id's to an index. The index tells us what index
																					//the element with the specified id is in in elementslist.
																					//NOTE: it is only rebuilt by updateElementIdToIndexMap()

	private int dragged_id = -1; //the id of the element being dragged, or -1 if no element



	/**
	 * Parses the format written by getSaveString, e.g. "[(3,resistor,(1.0,2.0),90.0,5.0+j0.0),]".
	 * Input without a closing ']' or with a field missing its delimiter runs the iterator to DONE
	 * and loops forever; bad numbers throw NumberFormatException.
	 */
	public void createFromString(String s)
	{
		// Both are replaced rather than cleared, so a list reference obtained earlier keeps the
		// old elements.
		elementslist = new ArrayList<>();
		elementIdToIndexMap = new HashMap<Integer, Integer>();

		CharacterIterator it = new StringCharacterIterator(s);
		while(it.current() != ']')
		{
			//if we are 'scanning' for an open parenthesis (e.g. something related to the next element in the string
			while(it.current() != '(')
			{
				it.next();
				// A ']' reached while looking for the next '(' ends parsing, so "[]" yields an
				// empty list.
				if(it.current() == ']') return;
			}

			//create the variables to add to
			String id = "", name = "",pos_x_str = "", pos_y_str = "";
			String rotation_str = "", real_str = "", imag_str = "";
			Vector2 pos = null;
			ComplexNumber value = null;


			it.next();//now character is a digit
			//recreate the id
			while(it.current() != ',')
			{
				id += it.current();
				it.next();
			}

			it.next(); //now it's the start of name
			while(it.current() != ',')
			{
				name += it.current();
				it.next();
			}

			// Skips the ',' after the name and the '(' that opens the position pair.
			it.next();
			it.next(); //now it's the start of the position x element
			//recreate pos_x
			while(it.current() != ',')
			{
				pos_x_str  += it.current();
				it.next();
			}

			it.next();//now it's the start of pos_y_str
			//recreate pos_y
			while(it.current() != ')') {
				pos_y_str += it.current();
				it.next();
			}


			// Vector2.toString wraps the position in parentheses, so the ')' read here closes the
			// position, not the element.
			it.next();//now it's the ','
			it.next();//now first character of the rotation

			while(it.current() != ',') //recreate rotation
			{
				rotation_str += it.current();
				it.next();
			}

			it.next();

			while(it.current() != '+') //recreate real part
			{
				real_str+= it.current(); //real part
				it.next();
			}
			// Skips the "+j" separator written between the real and imaginary parts.
			it.next();
			it.next();

			while(it.current() != ')') //recreate imaginary part
			{
				imag_str+=it.current(); //imaginary part
				it.next();
			}

			//now we have the element data

			pos = new Vector2(Float.parseFloat(pos_x_str),Float.parseFloat(pos_y_str));
			value = new ComplexNumber(Double.parseDouble(real_str),Double.parseDouble(imag_str));

			ElementObject elementObject = new ElementObject(name, pos);
			elementObject.setRotation(Float.parseFloat(rotation_str));
			elementObject.setValue(value);
			elementObject.setId(Integer.parseInt(id));

            // Parsed elements are added in order but the id map is not rebuilt until update()
            // runs.
            addElement(elementObject);

		}
	}


	/**
	 * Rebuilds the id map; call it after adding or removing elements before using id-based
	 * lookups.
	 */
	public void update() {
		updateElementIdToIndexMap();

	}

	public void drawValueLabels(SpriteBatch batch) {
		for(ElementObject e : getElementsList())
		{
			e.drawValueLabel(batch);
		}
	}

	public void drawCurrentLabels(SpriteBatch batch) {
		for(ElementObject e : getElementsList())
		{
			e.drawCurrentLabel(batch);
		}
	}

	public ElementObject getGround()
	{
		for(ElementObject e : elementslist)
		{
			if(e.getName().equals("ground")) return e;
		}
		return null;
	}

	public boolean containsGround()
	{
		return (getGround() != null);
	}

	/**
	 * Throws NullPointerException when there is no ground element; check containsGround() first.
	 */
	public boolean isGroundConnected() { return getGround().isPortConnected(0); }

	private boolean aboutequal(float a, float b)
	{
		return Math.abs(a - b) <= ConstHandler.epsilon;
	}

	/**
	 * Returns true if the axis-aligned segment AB passes through the interior of any element's
	 * square of side comp_size; touching an edge does not count.
	 */
	public boolean crossesElement(Vector2 A, Vector2 B)
	{
		for(ElementObject e : elementslist)
		{
			Vector2 C = e.pos;

			float s = ConstHandler.comp_size;
			//square is x,y,x+s,y+s

			if(A.x == B.x && A.y == B.y)
			{
				//then answer is true iff the point is in the square
				float x = A.x - C.x;
				float y = A.y - C.y;
				if(elementof(x,0,s) && elementof(y,0,s)) return true; //if point is in between both x and y
			}
			else if(Math.abs(A.x - B.x) < 0.001) //A and B have the same x coordinate, we're dealing with vertical wire
			{

				float c_min = Math.min(A.y, B.y);
				float c_max = Math.max(A.y, B.y);

				float e_min = C.y;
				float e_max = C.y + s;

				// Overlap must be more than touching at an end, e.g. wire 0..2 against element
				// 2..3 does not count.
				boolean y_works = !(aboutequal(e_max,c_min) | aboutequal(e_min,c_max)) && e_max > c_min && e_min < c_max; //ranges overlap without only touching at an endpoint
				boolean x_works = !(aboutequal(A.x, C.x) | aboutequal(A.x, C.x + s)) && elementof(A.x, C.x, C.x + s); //strictly between the side lines

				if(y_works && x_works)//intersection so the vertical line in region over element
				{
					return true;
				}
			}
			else if(Math.abs(A.y - B.y) < 0.001 ) //if wire is horizontal
			{
				//WE know A.y == B.y, and we have C it's bottom left
				float c_min = Math.min(A.x, B.x); //min x coordinate of wire
				float c_max = Math.max(A.x, B.x); //max x coordinate of wire

				float e_min = C.x;
				float e_max = C.x + s;

				boolean x_works = !(aboutequal(e_max, c_min) | aboutequal(e_min, c_max)) && e_max > c_min && e_min < c_max;
				boolean y_works = !(aboutequal(A.y, C.y) | aboutequal(A.y, C.y + s)) && elementof(A.y, C.y, C.y + s);

				if(x_works && y_works)//intersection iff x ranges overlap and y lies strictly inside the element
				{
					return true;
				}

			}
			else
			{
				// Diagonal segments are not supported and abort the whole check.
				throw new RuntimeException("trying to find if element is overlapping with non-horizontal/vertical line: A = " + A + "B= " + B);
			}
		}
		return false;
	};


	public ElementObject elementWithId(int id){
            for(ElementObject o: elementslist)
            {
                if(o.getId() == id) return o; //found the element
            }
			return null;
	}

	public void addElement(ElementObject elementObject)
	{
		elementslist.add(elementObject);
	}

	public void deleteElement(ElementObject elementObject)
	{
		elementslist.remove(elementObject);
	}

	public List<ElementObject> getElementsList()
	{
		return this.elementslist;
	}

	public void drawElements(SpriteBatch batch)
	{
		for (int i = 0; i < elementslist.size(); i++){
			// Loops through all drawable objects
			elementslist.get(i).draw(batch); //draws all drawable objects on to screen
		}
		return;
	}

	public void handle_menus(SpriteBatch batch)
	{
		for(ElementObject a : elementslist)
		{
			a.handle_menu(batch);
		}
	}

	/**
	 * Later duplicates of an id overwrite earlier ones, so the map points at the last index.
	 */
	private void updateElementIdToIndexMap()
	{
		elementIdToIndexMap = new HashMap<Integer, Integer>();
		for(int i = 0; i < elementslist.size(); i++)
		{
			elementIdToIndexMap.put(elementslist.get(i).getId(), i);
		}
		return;
	}

	public int elementContaining(Vector2 v)
	{
		for(ElementObject o: elementslist)
		{
			if (o.containsPoint(v))
			{
				return o.id;
			}
		}
		return -1;
	}

	public boolean containsElementId(int id)
	{
		return (elementIdToIndexMap.containsKey(id));
	}

	private int getElementIndex(int id)
	{
		// Throws NullPointerException from unboxing if the id is not in the map.
		return elementIdToIndexMap.get(id);
	}

	public void set_menu_open(int element_id, boolean open)
	{
		// The check uses the id map, but the lookup below scans the list, so both must agree; a
		// stale map lets a removed id pass and then fail with a null element.
		if(!containsElementId(element_id))throw new RuntimeException("attempting to set element with invalid element_id to be selected");
		elementWithId(element_id).setMenuOpen(open);
	}

	public void setpos(int element_id, Vector2 pos)
	{
		if(!containsElementId(element_id))throw new RuntimeException("attempting to set element with invalid element_id to be selected");
		elementWithId(element_id).setposition(pos,true);
	}

	public void setState(int element_id, boolean state)
	{
		if(!containsElementId(element_id))throw new RuntimeException("attempting to set element with invalid element_id to be selected");
		elementWithId(element_id).setSelected(state);
	}

	public void setRotation(int element_id, float angle)
	{
		if(!containsElementId(element_id))throw new RuntimeException("attempting to set the rotation of element with invalid element id input_id");
		elementWithId(element_id).setRotation(angle);
	}

	public float getRotation(int element_id)
	{
		if(!containsElementId(element_id))throw new RuntimeException("attempting to find the rotation of element with invalid element id input_id");
		return elementWithId(element_id).getRotation();
	}

	/**
	 * Unknown ids are ignored silently. The index comes from the id map, so a map older than the
	 * last list change removes the wrong element. The removed element is disposed.
	 */
	public void delete_element(int input_id)
	{
		if(!containsElementId(input_id))return;
		SharedVariables.deleted_element_ids.add(input_id);
		int i = getElementIndex(input_id);
		elementslist.remove(i).dispose();
	}

	/**
	 * Disposes every element; call it when this handler is replaced.
	 */
	public void dispose()
	{
		for(ElementObject e : elementslist)
		{
			e.dispose();
		}
	}

	private boolean elementof(float t, float a, float b)
	{
		return t > a && t < b;
	}

	/**
	 * Every element is followed by a ',', including the last, and createFromString tolerates this.
	 */
	public String getSaveString()
	{
		String s = "[";

		for(ElementObject e : elementslist)
		{
			s += "(";
			s += e.getId() + "," + e.getName() + "," + e.getPosition() + "," + e.getRotation() + ",";
			s += e.getValue().getReal() + "+j" + e.getValue().getImag() + "),";
		}

		return s + "]";
	}

	@Override
	public String toString()
	{
		String s = "{";

		for(ElementObject e : elementslist)
		{
			s += e.getId() + ":" + e.getName() + ",";
		}

		return s + "}";
	}
}
