/*
 * Decides whether a sequence of objects fits a small pattern of class names. The constructor
 * tokenizes the pattern and GroupCondition.parse builds a tree of conditions from the tokens.
 * matches wraps the objects in a TypedList copy and succeeds only when the root group consumes all
 * of them. Commas chain conditions, bars make alternatives, parentheses nest groups and a star
 * repeats the condition before it; nothing matches an empty remainder and anything matches any
 * single object. A class condition may pull its object forward from anywhere in the remaining
 * list, so the order of objects need not follow the pattern.
 */
package com.lannovan.selection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * this class holds an action condition description
 */
public final class ActionConditions {

	private String condition;

	private Condition group;

	/**
	 * Test node types; ClassCondition finds them by suffix, because getName of a nested class ends
	 * in $PointNode and so on, and the short toString labels feed toString(Object[]).
	 */
	static class PointNode {
		@Override
		public String toString() {
			return "Pnt";
		}
	}

	static class SegmentNode {
		@Override
		public String toString() {
			return "Seg";
		}
	}

	static class StringNode {
		@Override
		public String toString() {
			return "Str";
		}
	}

	static class TrisolationNode {
		@Override
		public String toString() {
			return "Trisol";
		}
	}

	static String toString(Object[] objects) {
		String result = "";
		for (Object o : objects) {
			result += o;
			result += ",";
		}
		return result;
	}

	static void test(String conditions, Object[] objects, boolean expectedResult) throws Exception {
		boolean result = new ActionConditions(conditions).matches(objects);
		if (result != expectedResult) {
			throw new Exception();
		}
		assert result == expectedResult;
	}

	public static void main(String[] args) throws Exception {
		PointNode pnt = new PointNode();
		SegmentNode seg = new SegmentNode();
		StringNode str = new StringNode();
		TrisolationNode trisol = new TrisolationNode();

		test("PointNode,PointNode", new Object[] {}, false);

		test("PointNode,PointNode,SegmentNode", new Object[] { pnt, pnt, seg }, true);
		test("PointNode,PointNode,SegmentNode", new Object[] { pnt, pnt, seg, pnt }, false);
		test("PointNode,PointNode,SegmentNode", new Object[] { pnt, seg }, false);
		test("PointNode,PointNode", new Object[] { pnt }, false);
		test("PointNode", new Object[] { pnt }, true);
		test("PointNode", new Object[] { seg }, false);
		test("PointNode", new Object[] { str }, false);

		test("PointNode|SegmentNode", new Object[] { pnt }, true);
		test("PointNode|SegmentNode", new Object[] { seg }, true);
		test("PointNode|SegmentNode", new Object[] { str }, false);
		test("PointNode|SegmentNode", new Object[] { str }, false);
		// Each alternative consumes one object, so the count 1 falls short of the length 2 and the
		// match fails.
		test("PointNode|SegmentNode", new Object[] { pnt, pnt }, false);
		test("PointNode|SegmentNode", new Object[] { seg, pnt }, false);

		test("(PointNode|SegmentNode)", new Object[] { pnt }, true);
		test("(PointNode|SegmentNode)", new Object[] { seg }, true);
		test("(PointNode|SegmentNode)", new Object[] { pnt, pnt }, false);
		test("(PointNode|SegmentNode)", new Object[] { seg, pnt }, false);

		test("(PointNode|SegmentNode)*", new Object[] {}, false);
		test("(PointNode|SegmentNode)*", new Object[] { pnt }, true);
		test("(PointNode|SegmentNode)*", new Object[] { seg }, true);
		test("(PointNode|SegmentNode)*", new Object[] { pnt, pnt }, true);
		test("(PointNode|SegmentNode)*", new Object[] { seg, pnt }, true);

		test("(PointNode|SegmentNode)*", new Object[] { pnt, str, pnt }, false);
		test("(PointNode|SegmentNode)*", new Object[] { seg, pnt, str }, false);
		test("(PointNode|SegmentNode)*", new Object[] { seg, pnt, pnt, pnt, seg, seg, pnt, pnt, seg, seg, seg, pnt }, true);
		test("(PointNode|SegmentNode)*", new Object[] { seg, pnt, pnt, pnt, seg, seg, pnt, pnt, seg, seg, seg, pnt, str }, false);
		test("(PointNode|SegmentNode)*", new Object[] { seg, pnt, pnt, pnt, seg, seg, str, pnt, pnt, seg, seg, seg, pnt }, false);
		test("(PointNode|SegmentNode)*", new Object[] { str, seg, pnt, pnt, pnt, seg, seg, pnt, pnt, seg, seg, seg, pnt }, false);

		test("StringNode,(PointNode|SegmentNode)*", new Object[] { str, seg, pnt, pnt }, true);
		// The star pulls pnt, pnt and seg forward ahead of str, which leaves str for StringNode,
		// so all four objects are consumed.
		test("(PointNode|SegmentNode)*,StringNode", new Object[] { seg, pnt, str, pnt }, true);
		test("(PointNode|SegmentNode)*,StringNode", new Object[] { seg, pnt, pnt, str }, true);
		test("(PointNode|SegmentNode)*,StringNode", new Object[] { str, seg, pnt, pnt }, true);
		test("(PointNode|SegmentNode)*,StringNode", new Object[] { seg, str, pnt, pnt }, true);
		// A repeated group leaves to the conditions after it the objects they need.
		test("(PointNode|SegmentNode)*,PointNode", new Object[] { seg, pnt }, true);
		test("(SegmentNode|PointNode)*,PointNode", new Object[] { seg, pnt }, true);
		test("(PointNode|SegmentNode)*,PointNode", new Object[] { seg, seg }, false);
		
		test("nothing", new Object[] { seg, pnt, pnt, str }, false);
		test("nothing", new Object[] { }, true);
		test("nothing|PointNode", new Object[] { }, true);
		test("nothing|PointNode", new Object[] {pnt}, true);
		
		test("anything", new Object[] { seg, pnt, pnt, str }, false);
		test("anything", new Object[] { }, false);
		test("anything|nothing", new Object[] { }, true);
		test("anything|nothing", new Object[] { pnt, seg, str, "sdfsdf"}, false);
		
		test("(anything|nothing)*", new Object[] { pnt, seg, str, "sdfsdf"}, true);

		test("anything|nothing", new Object[] { "testing" }, true);
		test("(anything)*", new Object[] { "testing", pnt, seg }, true);
		
		test("PointNode,PointNode,nothing", new Object[] { }, false);
		test("PointNode,PointNode,nothing", new Object[] { pnt }, false);
		test("PointNode,PointNode,nothing", new Object[] { pnt, pnt }, true);
		test("PointNode,PointNode,nothing", new Object[] { pnt, pnt, pnt }, false);
	}

	private static void debug(Object... objects) {

	}

	
	/**
	 * The regex yields each run of word characters as one token and every other character as a
	 * token of its own, so (PointNode|SegmentNode)* becomes (, PointNode, |, SegmentNode, ) and *.
	 */
	public ActionConditions(String newcondition) {
		condition = newcondition;
		Deque<String> tokens = getTokens(condition, "(\\w+|\\W+?)");
		debug("Tokens for", newcondition, "is", tokens);
		group = parseTokens(tokens);
		debug("Produced group:", group);
		debug(".........");
	}

	/**
	 * Outcome of a condition: whether it succeeded and how many objects from the front of the list
	 * it consumed; FAIL is one shared instance with count 0.
	 */
	static class MatchResult {
		public static final MatchResult FAIL = new MatchResult(false, 0);

		int count;

		boolean succeeded;

		MatchResult(boolean result, int count) {
			succeeded = result;
			this.count = count;
		}
	}

	/**
	 * The objects to match plus the set of their runtime class names, which serves as a quick
	 * presence check before a scan; sublists share both the backing list and this set.
	 */
	class TypedList implements Iterable {

		private List<Object> list;

		private Set<String> classNames;

		@SuppressWarnings("unused")
		private TypedList() {

		}

		public TypedList(List<Object> newlist) {
			classNames = new HashSet<String>();
			list = newlist;
			for (Object o : list) {
				classNames.add(o.getClass().getName());
			}
		}

		public TypedList(Iterable<Object> nodes) {
			classNames = new HashSet<String>();
			list = new ArrayList<Object>();
			for (Object o : nodes) {
				list.add(o);
				classNames.add(o.getClass().getName());
			}
		}

		public TypedList(Object[] nodes) {
			classNames = new HashSet<String>();
			list = new ArrayList<Object>();
			// The objects are copied into a new ArrayList, so reordering never touches the
			// caller's array; a null element throws NullPointerException at getClass.
			for (Object o : nodes) {
				list.add(o);
				classNames.add(o.getClass().getName());
			}
		}

		public int size() {
			return list.size();
		}

		@SuppressWarnings("unchecked")
		public Iterator iterator() {
			return list.iterator();
		}

		/**
		 * True when any collected class name equals the given one ignoring case or ends with it,
		 * so PointNode matches a name ending in $PointNode.
		 */
		public boolean hasClass(String name) {
			for (String s : classNames) {
				if (s.equalsIgnoreCase(name) || s.endsWith(name)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Removes the first element equal to o and reinserts it at index 0; through a sublist view
		 * this also reorders the backing list.
		 */
		public void moveToStart(Object o) {
			list.remove(o);
			list.add(0, o);
		}

		/**
		 * Returns a view, not a copy, so changes made through it reach this list, and the
		 * class-name set still describes the whole original list.
		 */
		public TypedList subList(int fromIndex, int toIndex) {
			TypedList l = new TypedList();
			l.classNames = classNames;
			l.list = list.subList(fromIndex, toIndex);
			return l;
		}

	}

	// implementors should move any items they match to the top of the list
	interface Condition {
		public MatchResult matches(TypedList l);
	}

	class EmptyCondition implements Condition {
		/**
		 * Succeeds with count 0 only when no objects remain.
		 */
		public MatchResult matches(TypedList list) {
			if (list.size() > 0) {
				return MatchResult.FAIL;
			}
			return new MatchResult(true, 0);
		}
	}

	class NonEmptyCondition implements Condition {
		/**
		 * Consumes exactly one object of any type and fails only on an empty list.
		 */
		public MatchResult matches(TypedList list) {
			if (list.size() == 0) {
				return MatchResult.FAIL;
			}
			return new MatchResult(true, 1);
		}
	}

	class ClassCondition implements Condition {
		private String name;

		@Override
		public String toString() {
			return "ClassCondition(" + name + ")";
		}

		public ClassCondition(String classname) {
			debug("making new class condition", classname);
			name = classname;
		}

		/**
		 * Searches the whole remaining list, not just its head: the first object whose class name
		 * equals name ignoring case or ends with it is moved to the front and counted as one.
		 */
		public MatchResult matches(TypedList list) {
			debug("Trying to match class", name, "with first item on list", list);
			if (list.size() == 0) {
				return MatchResult.FAIL;
			}

			// The shared set may list classes found only outside this slice, so it can only rule a
			// match out; the loop decides for the slice.
			if (list.hasClass(name)) {
				for (Object o : list) {
					String classname = o.getClass().getName();
					debug("comparing stored name", name, "with classname", classname);
					if (classname.equalsIgnoreCase(name) || classname.endsWith(name)) {
						// Returning right after the move means the for-each iterator, which the
						// list change invalidates, is never advanced again.
						list.moveToStart(o);
						return new MatchResult(true, 1);
					}
				}
			}
			return MatchResult.FAIL;
		}
	}

	static class StoredCondition {
		public Condition condition;

		public boolean wildcard = false;

		public boolean mustBePresent = false;

		StoredCondition(Condition c) {
			condition = c;
		}

		@Override
		public String toString() {
			return "wildcard=" + wildcard + " condition=" + condition;
		}
	}

	enum OpEnum {
		AND,
		OR;
	}

	class GroupCondition implements Condition {
		/**
		 * One operation covers the whole group: whichever of | or , was read last applies to every
		 * member, so A,B|C acts as three alternatives.
		 */
		OpEnum operation = OpEnum.AND;

		public String toString() {
			return "GroupCondition(" + operation + "-" + conditions + ")";
		}

		/**
		 * Consumes tokens up to and including the matching ) or to the end; a ( recurses into a
		 * nested group that takes its own closing parenthesis, so this loop resumes after it.
		 */
		public void parse(Deque<String> tokens) {
			String t;

			debug("Group parsing tokens", tokens);

			operation = OpEnum.AND;
			StoredCondition lastCondition = null;
			while (tokens.size() > 0) {
				t = tokens.removeFirst();
				debug("found token", t);
				if ("(".equals(t)) {
					GroupCondition c = new GroupCondition();
					c.parse(tokens);
					lastCondition = add(c);
				} else if (")".equals(t)) {
					break;
				} else if ("|".equals(t)) {
					operation = OpEnum.OR;
				} else if ("*".equals(t)) {
					// Marks the condition just added, so a star must follow a name or a closing
					// parenthesis.
					lastCondition.wildcard = true;
					debug("changing", lastCondition, "to be a wildcard");
				} else if (",".equals(t)) {
					operation = OpEnum.AND;
				} else if ("*".equals(t)) {
					lastCondition.mustBePresent = true;
				} else if ("nothing".equals(t)) {
					lastCondition = add(new EmptyCondition());
				} else if ("anything".equals(t)) {
					lastCondition = add(new NonEmptyCondition());
				} else {
					lastCondition = add(new ClassCondition(t));
				}
			}
			debug("Done Group parsing tokens, now ", tokens);
		}

		private StoredCondition add(Condition condition) {
			StoredCondition result = new StoredCondition(condition);
			conditions.add(result);
			return result;
		}

		Vector<StoredCondition> conditions = new Vector<StoredCondition>();

		/**
		 * Applies c once, or for a wildcard repeatedly on each remainder until it fails or the
		 * list runs out, and sums the counts. Only a failure on the first attempt fails the whole
		 * call; a later failure just ends the repetition. For (PointNode|SegmentNode)* on {seg,
		 * pnt, str}, the counts 1 and 1 followed by a failure give success with 2.
		 */
		MatchResult doMatch(StoredCondition c, TypedList list) {
			MatchResult result = MatchResult.FAIL;
			int listIndex = 0;
			do {
				TypedList sublist = list.subList(listIndex, list.size());
				result = c.condition.matches(sublist);
				debug("found", result, "matches, moving listIndex from", listIndex, "to", listIndex + result.count);
				listIndex += result.count;
				if (!result.succeeded && listIndex == 0) {
					return MatchResult.FAIL;
				}
			} while (c.wildcard && result.succeeded && listIndex < list.size());
			return new MatchResult(true, listIndex);
		}

		@Override
		public MatchResult matches(TypedList list) {
			debug("Seeing if we match a list ", list);
			// Alternatives are tried in order and the first that succeeds decides the count; if
			// none succeeds, control falls through to FAIL.
			if (operation == OpEnum.OR) {
				MatchResult result;
				for (StoredCondition c : conditions) {
					result = doMatch(c, list);
					if (result.succeeded) {
						return result;
					}
				}
			} else if (operation == OpEnum.AND) {
				// Starting from FAIL means a group with no members fails, so an empty pattern
				// rejects every input.
				MatchResult result = MatchResult.FAIL;
				int listIndex = 0;
				for (StoredCondition c : conditions) {
					TypedList sublist = list.subList(listIndex, list.size());
					debug("trying to match", sublist, "using", c);
					MatchResult tempResult = doMatch(c, sublist);
					if (!tempResult.succeeded) {
						return MatchResult.FAIL;
					}
					if (c.wildcard && c != conditions.lastElement()) {
						// The repetition takes every object it can; when the conditions after it fail
						// on what it leaves, they take their objects first and it takes the rest.
						GroupCondition rest = new GroupCondition();
						rest.conditions.addAll(conditions.subList(conditions.indexOf(c) + 1, conditions.size()));
						MatchResult restResult = rest.matches(sublist.subList(tempResult.count, sublist.size()));
						// For (PointNode|SegmentNode)*,PointNode on {seg, pnt}, the star takes 2
						// and PointNode fails on the empty rest. Retried on the whole slice,
						// PointNode pulls pnt forward and counts 1, then the star rereads {seg}
						// and counts 1, giving 0+1+1=2.
						if (!restResult.succeeded && (restResult = rest.matches(sublist)).succeeded) {
							tempResult = doMatch(c, sublist.subList(restResult.count, sublist.size()));
						}
						// Returning here hands every later member to rest, so the loop never
						// reaches them.
						return tempResult.succeeded && restResult.succeeded
								? new MatchResult(true, listIndex + tempResult.count + restResult.count) : MatchResult.FAIL;
					}
					listIndex += tempResult.count;
					result = new MatchResult(true, listIndex);
				}
				return result;
			}
			return MatchResult.FAIL;
		}

	}

	/**
	 * Builds the root group from the whole token queue; a surplus ) ends parsing, and any tokens
	 * after it are ignored.
	 */
	private Condition parseTokens(Deque<String> tokens) {
		debug("parsing", tokens);
		GroupCondition g = new GroupCondition();
		g.parse(tokens);
		return g;
	}

	private Deque<String> getTokens(String condition, String regexp) {
		Pattern pattern = Pattern.compile(regexp);
		Deque<String> result = new ArrayDeque<String>();
		Matcher matcher = pattern.matcher(condition);
		while (matcher.find()) {
			result.add(matcher.group());
		}
		return result;
	}

	/**
	 * A match counts only when the root consumed every object: PointNode,PointNode,SegmentNode on
	 * {pnt, pnt, seg, pnt} consumes 3 of 4 and is rejected.
	 */
	public boolean matches(Object[] nodes) {
		MatchResult result = group.matches(new TypedList(nodes));
		debug("found", result, "matches of", nodes.length);
		debug("------------");
		return result.succeeded && result.count == nodes.length;
	}

	public boolean matches(Iterable<Object> nodes) {
		TypedList list = new TypedList(nodes);
		MatchResult result = group.matches(list);
		debug("found", result, "matches of", list);
		debug("------------");
		return result.succeeded && result.count == list.size();
	}

}
