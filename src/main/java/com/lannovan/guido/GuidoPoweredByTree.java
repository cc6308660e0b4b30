package com.lannovan.guido;

import com.lannovan.client.ClientManager;
import com.lannovan.client.ExecServerFunction;
import com.lannovan.client.StatusItem;
import com.lannovan.data.DataBuffer;
import com.lannovan.gui.Messager;
import com.lannovan.gui.UIActiveManager;
import com.lannovan.guido.experience.IconOverlay;
import com.lannovan.guido.navtree.DummyTransferHandler;
import com.lannovan.guido.navtree.NavTreeDragGestureRecognizer;
import com.lannovan.util.CollectionUtils;
import com.lannovan.util.ParseJSON;
import com.lannovan.util.PoweredByTimer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import tcl.lang.Interp;
import tcl.lang.TclException;
import tcl.lang.TclObject;

public class GuidoPoweredByTree extends GuidoTree
{

	// The following fields are used to preserve two items of state:
	// 1. if you allow the Powered by tree to be dynamically updated while it is
	// displayed and scrolled to a lower part of its tree
	// you should be able to leave it scrolled, or slightly scrolled, at the
	// same point when refreshed, rather than getting back to the top of the
	// tree.
	// 2. if the user has scrolled the tree horizontally to see more text, a
	// refresh should leave this horizontal scroll position unchanged.
	private List<GuidoTreeNode> previousNodes;
	private List<GuidoTreeNode> previousNodesVisible;
	private int previousHorizontalScrollBarPosition;

	public GuidoPoweredByTree(GuidoTreeBranch rootNode)
	{
		super(rootNode, false);

		ToolTipManager.sharedInstance().registerComponent(this);

		setRootVisible(false);
		setShowsRootHandles(true);

		setCellRenderer(new GuidoPoweredByTreeRenderer());

		// A row height of 0 lets the renderer decide each row's height.
		setRowHeight(0);

		setSelectionModel(new GuidoPoweredByTreeSelectionModel());
		setEditable(false);
		setDragEnabled(true);

		setTransferHandler(new DummyTransferHandler(null));

		addMouseListener(new GuidoPoweredByMouseListener());

		// The listener registers itself through the gesture recognizer it creates, so the instance
		// does not need to be kept.
		new GuidoPoweredByTreeDnDListener();
		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent e)
			{
				fireGuidoDependencyEvent();
			}
		});

		ClientManager.getSharedInstance().registerStatusItem("poweredby tree", new StatusItem()
		{
			public void updateStatus(String tclVarName, String value)
			{
				PoweredByTimer.startPerformanceClock("updateTreeFromJson");
				updateTreeFromJson(value);
				PoweredByTimer.logPerformanceElapsedTime("updateTreeFromJson",
						"Java response,time elapsed(milliseconds),\"getSite\",{0}", true);
				PoweredByTimer.logPerformanceElapsedTime("Select site response",
						"Total response,time elapsed(milliseconds),\"getSite\",{0}", true);
			}

			public void clearStatus(String tclVarName)
			{

			}
		});
	}

	public GuidoPoweredByTree(Interp interp, String procName, TclObject jaclBody) throws TclException
	{
		this(new GuidoTreeBranch());
		GuidoObjectHelper.jaclConstructor(this, interp, procName, jaclBody);
		expandPath(new TreePath(((GuidoTreeNode) ((DefaultTreeModel) getModel()).getRoot()).getPath()));
	}

	// If the keyboard focus is requested we should set the lead selection
	// path.
	public void requestFocus()
	{
		// If there is no lead, the first row becomes the lead so keyboard navigation has somewhere
		// to start.
		if (getLeadSelectionRow() < 0)
		{
			setLeadSelectionPath(getPathForRow(0));
		}
		super.requestFocus();
	}

	// called by the status item and loads the json returned to be fed into the
	// tree and do all the geometry that is needed to ensure a good UI experience
	private void updateTreeFromJson(String treeJson)
	{

		// Incremental path: both trees are matched by the chain of ids from the root. Changed
		// fields are updated first, then removed nodes are pruned, then added nodes are grafted
		// and reordered. Pruning before grafting keeps newly moved-in nodes from being compared
		// for removal.
		GuidoTreeBranch root = getRootNode();

		String incomingTreeId = "unknown";
		String incomingTreeName = "unknown";
		Object[] children = new Object[0];

		// An empty response still goes on to the merge with no children, which removes every
		// existing child. A parse failure returns early and leaves the tree untouched.
		if (!treeJson.equals(""))
		{
			try
			{
				HashMap tree = (HashMap) ParseJSON.parse(treeJson);
				children = (Object[]) tree.get("children");
				// Ensure root gets an ID and a label
				if (tree.containsKey("id"))
					incomingTreeId = (String) tree.get("id");
				if (tree.containsKey("name"))
					incomingTreeName = (String) tree.get("name");
			}
			catch (Exception e)
			{
				Messager.debug("PWD_BY_ERROR_PARSING_RESPONSE");
				Messager.debug("APP_BLANK", treeJson);
				return;
			}
		}

		String currentId = root.getCurrentValue();

		// Some geometry that we need to capture before we scrap the tree
		if (previousNodes == null)
		{
			previousNodes = new ArrayList<GuidoTreeNode>();
		}
		previousNodes.clear();
		Enumeration ch = ((DefaultMutableTreeNode) getRootNode()).breadthFirstEnumeration();
		while (ch.hasMoreElements())
		{
			previousNodes.add((GuidoTreeNode) ch.nextElement());
		}

		previousNodesVisible = getNodesVisibleInViewport();

		// Viewport geometry has to be captured before the tree is rebuilt, because updateUI and
		// the rebuild reset rows and scroll positions.
		previousHorizontalScrollBarPosition = getHorizontalScrollBar() != null ? getHorizontalScrollBar().getValue()
				: 0;

		// If tree is empty OR if the immediate root node has changed then we
		// clear the tree and
		// build from scratch. Otherwise we leave the root node in place and
		// perform a deep compare
		// with the text from the server
		if (root.getChildCount() == 0 || !currentId.equals(incomingTreeId))
		{
			clearSelection();
			cleanupNode(root);
			((DefaultMutableTreeNode) root).removeAllChildren();
			addChildren(root, children);
			root.setCurrentValue(incomingTreeId);
			root.setGuidoLabel(incomingTreeName);
		}
		else
		{

			GuidoTreeBranch incomingRoot = new GuidoTreeBranch();
			addChildren(incomingRoot, children);
			incomingRoot.setCurrentValue(incomingTreeId);
			incomingRoot.setGuidoLabel(incomingTreeName);
			processChangedFields(root, incomingRoot);
			processRemovedNodes(root, incomingRoot);
			processAddedNodes(root, incomingRoot);

			// Only nodes left in incomingRoot are cleaned up here. Nodes already grafted into the
			// live tree by processAddedNodes have been detached from it and are not affected.
			cleanupNode(incomingRoot);
			((DefaultMutableTreeNode) incomingRoot).removeAllChildren();

		}

		updateUI();
		updateScrollPosition();

		((GuidoPoweredByTreeSelectionModel) getSelectionModel()).checkParentNodeSelections();

	}

	private void updateScrollPosition()
	{

		// Need to decide a) where we are going to scroll to (this is normally
		// just the previous node if it still exists,
		// or if this no longer exists then the previously selected node.If this
		// no longer exists then we have no choice but
		// to leave it at the top of the tree (null).
		DefaultMutableTreeNode scrollToNode = getRootNode();

		List<GuidoTreeNode> currentNodes = new ArrayList<GuidoTreeNode>();
		Enumeration children = ((DefaultMutableTreeNode) getRootNode()).breadthFirstEnumeration();
		while (children.hasMoreElements())
		{
			currentNodes.add((GuidoTreeNode) children.nextElement());
		}

		List<GuidoTreeNode> stillExist = CollectionUtils.intersection(previousNodes, currentNodes);

		// Some children remain, so try to keep the view exactly the same
		if (stillExist.size() > 1)
		{

			List<GuidoTreeNode> stillVisible = CollectionUtils.intersection(previousNodesVisible,
					getNodesVisibleInViewport());

			// best we can do is keep the same scroll position
			if (stillVisible.size() > 0)
			{
				scrollToNode = stillVisible.get(0);
			}
			// now we are really stuffed but capture the first selected node at
			// least
			else if (this.getSelectionCount() > 0)
			{
				TreePath path = getPathForRow(getMinSelectionRow());
				scrollToNode = path != null ? (DefaultMutableTreeNode) path.getLastPathComponent() : null;
			}
			else
			{
				scrollToNode = null;
			}
		}

		// under normal conditions (only children gone) we now have found our
		// node to scroll to
		if (scrollToNode != null)
		{
			GuidoTreeNode parent = ((GuidoTreeNode) scrollToNode.getParent());
			// to work out geometry we need record paths for row
			TreePath treePath = new TreePath(parent != null ? parent.getPath() : scrollToNode.getPath());

			// restore expansion state
			expandPath(treePath);

			// to work out geometry now need the bounds rect *after* expanding
			// the path
			treePath = new TreePath(scrollToNode.getPath());
			// The bounds are re-read after expandPath because row positions change once the parent
			// is expanded. The height is widened to the viewport so the node ends up at the top of
			// the view rather than just somewhere visible.
			Rectangle bounds = getPathBounds(treePath);
			if (bounds != null)
			{
				bounds.height = getVisibleRect().height;
				scrollRectToVisible(bounds);
			}
		}

		// horizontal scroll
		if (getHorizontalScrollBar() != null)
		{
			// The horizontal position is restored last so that the vertical scrollRectToVisible
			// above cannot change it again.
			getHorizontalScrollBar().setValue(previousHorizontalScrollBarPosition);
		}

	}

	private JScrollBar getHorizontalScrollBar()
	{
		// Get the horizontal scroll bar
		GuidoViewport viewport = (GuidoViewport) getParent();

		if (viewport != null)
		{
			GuidoScrollPane scrollPane = (GuidoScrollPane) viewport.getParent();
			if (scrollPane != null)
			{
				return scrollPane.getHorizontalScrollBar();
			}
		}
		return null;
	}

	// util tree
	private List<GuidoTreeNode> getSelectedNodes()
	{
		List<GuidoTreeNode> nodes = new ArrayList();
		TreePath[] paths = this.getSelectionPaths();
		if (paths != null)
		{
			// Get the node from the object
			for (TreePath path : paths)
			{
				if (path != null)
				{
					Object lastComponent = path.getLastPathComponent();
					if ((lastComponent instanceof GuidoTreeNode))
					{
						nodes.add((GuidoTreeNode) lastComponent);
					}
				}
			}
		}
		return nodes;
	}

	private List<GuidoTreeNode> getNodesVisibleInViewport()
	{
		// Check if visible in viewport
		// Get the viewport which is our parent scroll window or use the current
		// bounds if no further information
		Rectangle controlBounds = this.getBounds();

		GuidoViewport viewport = (GuidoViewport) this.getParent();
		if (viewport != null)
		{
			controlBounds = viewport.getBounds();
			GuidoScrollPane scrollPane = (GuidoScrollPane) viewport.getParent();
			if (scrollPane != null)
			{
				JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
				// This converts the viewport rectangle into tree coordinates by adding the
				// vertical scroll offset. The x value is the viewport's own position within the
				// scroll pane.
				controlBounds.y += scrollBar.getValue();
			}
		}

		Point topLeftPoint = new Point(controlBounds.x, controlBounds.y);
		Point bottomLeftPoint = new Point(controlBounds.x, controlBounds.y + controlBounds.height - 1);

		int topRow = this.getClosestRowForLocation(topLeftPoint.x + 1, topLeftPoint.y + 1);
		int bottomRow = this.getClosestRowForLocation(bottomLeftPoint.x - 1, bottomLeftPoint.y - 1);
		// When no row is found the count is 0. The rows in between are assumed to be contiguous.
		int nRows = (topRow == -1 ? 0 : (bottomRow - topRow) + 1);

		List<GuidoTreeNode> nodes = new ArrayList<GuidoTreeNode>(nRows);
		for (int i = 0; i < nRows; i++)
		{
			TreePath path = this.getPathForRow(topRow + i);
			if (this.isVisible(path))
			{
				GuidoTreeNode node = (GuidoTreeNode) path.getLastPathComponent();
				nodes.add(node);
			}
		}
		return nodes;
	}

	private GuidoPoweredbyTreeBranch getToolTipNode(MouseEvent me)
	{
		TreePath tooltipPath = this.getClosestPathForLocation(me.getX(), me.getY());
		if (tooltipPath != null)
		{
			Object lastComponent = tooltipPath.getLastPathComponent();
			if (lastComponent instanceof GuidoPoweredbyTreeBranch)
			{
				GuidoPoweredbyTreeBranch node = (GuidoPoweredbyTreeBranch) lastComponent;
				if (node.getToolTip() != null)
				{
					return (GuidoPoweredbyTreeBranch) lastComponent;
				}
			}
		}
		return null;
	}

	public String getToolTipText(MouseEvent me)
	{
		GuidoPoweredbyTreeBranch node = getToolTipNode(me);
		if (node != null)
		{
			return node.getToolTip();
		}
		return null;
	}

	public java.awt.Point getToolTipLocation(MouseEvent me)
	{
		GuidoPoweredbyTreeBranch node = getToolTipNode(me);
		if (node != null)
		{
			TreePath tooltipPath = this.getClosestPathForLocation(me.getX(), me.getY());
			return new Point((int) getPathBounds(tooltipPath).getX() + 20, (int) getPathBounds(tooltipPath).getY() + 20);
		}
		return null;
	}

	private boolean isTranslatableNodeType(String nodeType)
	{
		return "StaticStructureCollection".equals(nodeType) || "TerrainCollection".equals(nodeType)
				|| "GeologicModel".equals(nodeType) || "GeologicStructureCollection".equals(nodeType)
				|| "MineralizationCollection".equals(nodeType);
	}

	private int extractNumberOfBoreholes(String boreholeLabelText)
	{
		/* Get the number of boreholes, format = "Boreholes (x)" where x is int */
		int numberBoreholes = 0;

		int startPos = boreholeLabelText.indexOf('(');
		if (startPos >= 0)
		{
			int endPos = boreholeLabelText.indexOf(')', startPos);

			if (endPos >= 0)
			{
				String numericString = boreholeLabelText.substring(startPos + 1, endPos);
				try
				{
					numberBoreholes = Integer.parseInt(numericString);
				}
				catch (NumberFormatException ignoredFormatException)
				{
					Messager.debug(this, ignoredFormatException.toString());
					// falls back to the default value, 0
				}
			}
		}

		return numberBoreholes;

	}

	private void manuallyTranslateBoreholeNode(GuidoTreeBranch treeBranch)
	{

		try
		{
			/*
			 * The server returns this node with the string Boreholes(x) where x is the
			 * number of boreholes. The string Boreholes is not able to be translated. This
			 * method is to extract the number of boreholes and translate the string with
			 * the addition of the number.
			 */

			String nodeLabel = treeBranch.getLabelMLTKey();
			int number = extractNumberOfBoreholes(nodeLabel);

			/* Needed for translation of tooltips */
			ClientManager.getSharedInstance().updateStatus("poweredbyboreholecount", Integer.toString(number));

			nodeLabel = ClientManager.getMLT().getMessageTranslation("PoweredByBoreholesNode", Integer.toString(number))
					.get();
			treeBranch.setGuidoLabel(nodeLabel);
		}
		catch (Exception ignoreNoResponse)
		{
			Messager.debug(this, ignoreNoResponse.toString());
		}

	}

	private boolean isBoreholeNodeType(String nodeType)
	{
		return "BoreholeCollection".equals(nodeType);
	}

	private GuidoTreeBranch createNode(String id, String name, String type, boolean isDirty, String modifiedDate,
			String attributeName, String attributeValue, String parameterName, String parameterValue, String tooltip,
			String parameterInfo)
	{

		GuidoPoweredbyTreeBranch newBranch = new GuidoPoweredbyTreeBranch();

		newBranch.setCurrentValue(id != null ? id : "");

		newBranch.setGuidoLabel(name != null ? name : "");

		newBranch.setBaseToolTip(tooltip);

		newBranch.setType(type != null ? type : "");

		newBranch.setIsDirty(isDirty);

		newBranch.setModifiedDate(modifiedDate);

		newBranch.setAttributeName(attributeName);

		newBranch.setAttributeValue(attributeValue);

		newBranch.setParameterName(parameterName);

		newBranch.setParameterValue(parameterValue);

		// Just lodge whatever onto the property, code does the right thing
		newBranch.setGuidoProperty("ParameterInfo", parameterInfo);

		// The borehole label is rewritten from the number in its key, so "Boreholes (12)" is
		// relabelled using 12. A key with no parseable number gives 0.
		if (isBoreholeNodeType(type))
		{
			manuallyTranslateBoreholeNode(newBranch);
		}

		/**
		 * Manually set no MLT unless the node is of type StaticStructureCollection,
		 * TerrainCollection, GeologicModel, GeologicStructureCollection or
		 * MineralizationCollection
		 **/
		if (!isTranslatableNodeType(type))
		{
			newBranch.getGuidoLabel().setNoMLT(true);
		}

		return newBranch;
	}

	private static String translateMissingValues(String argument)
	{
		// Null, empty and the literal "undefined" are all treated as missing.
		if (argument == null || argument.equals("") || argument.equals("undefined"))
		{
			try
			{
				argument = ClientManager.getMLT().getMessageTranslation("Unknown").get();
			}
			catch (Exception ex)
			{
				argument = "Unknown";
			}
		}

		return argument;
	}

	private static String getSizeSuffix(String prefix)
	{
		String result = "";
		try
		{
			result = ClientManager.getMLT().getMessageTranslation("POWEREDBY_FILE_SIZE_UNITS_" + prefix + "B")
					.get();
		}
		catch (Exception ex)
		{
			result = prefix + "B";
		}

		return result;
	}

	private static String formatByteSize(String argument)
	{
		try
		{
			int unit = 1024;
			// Input that is not an integer, including values past the int range, is returned
			// unchanged because of the catch below.
			int bytes = Integer.parseInt(argument);
			if (bytes < unit)
			{
				// Values under 1024 keep the original digits with the plain byte suffix, so 512
				// becomes "512 B".
				argument = argument + " " + getSizeSuffix("");
			}
			else
			{
				// The exponent picks the unit as floor(log base 1024 of bytes), which is 1 for KB,
				// 2 for MB and 3 for GB. For example, 1536 bytes gives exp 1 and "1.5 KB". The int
				// parse caps input below 2^31, so exp never exceeds 3 and the substring of "KMG"
				// stays in range.
				int exp = (int) (Math.log(bytes) / Math.log(unit));
				argument = String.format("%.1f ", (bytes / Math.pow(unit, exp))) + getSizeSuffix("KMG".substring(exp - 1, exp));
			}
		}
		catch (NumberFormatException e)
		{
			// Unremarkable
		}

		return argument;
	}

	private static String getWindowsFormattedDate(String poweredByDateString)
	{
		String formattedDate = poweredByDateString;
		try
		{
			DataBuffer buffer = new DataBuffer();
			// Without a successful server reply the raw input string is returned, and any parse
			// failure also returns it unchanged.
			if (ExecServerFunction.exec("GetWindowsDateTimeFormat", buffer) >= 0)
			{
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				Date date = formatter.parse(formattedDate);

				Date localTime = new Date(System.currentTimeMillis());
				// The parsed time is shifted by the default zone's offset as of now rather than as
				// of the parsed instant, so dates on the other side of a daylight-saving change
				// can be off by the DST difference. The formatter itself uses the default zone, so
				// the added offset is on top of its conversion.
				Date fromGmt = new Date(date.getTime() + TimeZone.getDefault().getOffset(localTime.getTime()));

				formatter = new SimpleDateFormat(buffer.getStringValue("WindowsDateTimeFormat"));
				formattedDate = formatter.format(fromGmt);
			}
		}
		catch (Exception e)
		{
			// Unremarkable
		}

		return formattedDate;
	}

	private static String[] formatParameterInfo(String parameterInfo)
	{
		// This strips the method names before splitting. Fewer parts than the tooltip expects
		// makes the array access throw, which is caught and gives a null tooltip.
		String param = parameterInfo.replace("RBF Mixed", "").replace("RBF Linear", "");
		return param.split("/");
	}

	private static String getParameterInfoToolTip(String[] paramInfo, String parameterId)
	{
		String toolTip;
		try
		{
			if (parameterId.contains("GeologicParameterRBFLinear"))
			{
				toolTip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_LINEAR_PARAMETER_TOOLTIP", paramInfo[0], paramInfo[1]).get();
			}
			else if (parameterId.contains("GeologicParameterRBFMixed"))
			{
				toolTip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_MIXED_PARAMETER_TOOLTIP", paramInfo[0], paramInfo[1],
								paramInfo[2])
						.get();
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			return null;
		}

		return toolTip;
	}

	private static String createBaseTooltip(HashMap child, boolean isDirty, GuidoTreeBranch parent)
	{
		String baseTooltip = null;
		try
		{
			String type = (String) child.get("type");
			if (type.equals("dsgeology:EarthResource"))
			{
				String operatorString;
				operatorString = (String) child.get("attributeOperator");
				// Comparison operators are escaped for the HTML used in the tooltip. A missing
				// attributeOperator throws and the tooltip becomes null.
				operatorString = operatorString.replace("<=", "&lt=");
				operatorString = operatorString.replace(">=", "&gt=");
				baseTooltip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_MINERALIZATION_TOOLTIP", (String) child.get("attributeName"),
								operatorString, (String) child.get("attributeValue"))
						.get();
			}
			else if (type.equals("dsgeology:GeologicUnit"))
			{
				baseTooltip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_MINERALIZATION_TOOLTIP", (String) child.get("attributeName"), "",
								(String) child.get("name"))
						.get();
			}
			else if (type.equals("StaticStructure") || type.equals("Terrain"))
			{
				String formattedDate = getWindowsFormattedDate((String) child.get("modificationDate"));

				baseTooltip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_STATICSTRUCTURE_TOOLTIP", (String) child.get("name"),
								translateMissingValues(formattedDate))
						.get();
			}
			else if (type.equals("PointSampleSet"))
			{
				baseTooltip = ClientManager.getMLT()
						.getMessageTranslation("POWEREDBY_POINTSAMPLESET_TOOLTIP", (String) child.get("name"),
								translateMissingValues((String) child.get("totalItems")))
						.get();
			}
		}
		catch (Exception e)
		{
			// Unremarkable
		}

		return baseTooltip;
	}

	private void addChildren(GuidoTreeBranch parent, Object[] children)
	{
		int totalParentItems = 0;
		children = children == null ? new Object[0] : children;
		for (int idx = 0; idx < children.length; idx++)
		{
			HashMap child = (HashMap) children[idx];

			String id = (String) child.get("id");

			String name = (String) child.get("name");

			String totalItems = (String) child.get("totalItems");

			String type = (String) child.get("type");

			// This assumes every child has a type and, for point sample types, a totalItems value,
			// otherwise it throws. A totalItems that is not numeric still goes into the label but
			// is left out of the parent's sum.
			if ((type.indexOf("PointSampleSet") == 0) && !totalItems.isEmpty())
			{
				name = name + " (" + totalItems + ")";
				try
				{
					totalParentItems += Integer.parseInt(totalItems);
				}
				catch (NumberFormatException nfEx)
				{
					// Ignore but don't update parent total.
				}
			}

			String modifiedDate = (String) child.get("modificationDate");

			String attributeName = (String) child.get("attributeName");
			String attributeValue = (String) child.get("attributeValue");
			String parameterName = (String) child.get("parameters");
			// The parameter value is inherited from the parent's ParameterInfo property, which
			// createNode sets only on nodes of type Parameters.
			String parameterValue = (String) parent.getGuidoProperty("ParameterInfo");

			boolean isDirty = Boolean.parseBoolean((String) child.get("isDirty"));

			String tooltip = createBaseTooltip(child, isDirty, parent);

			String parameterInfo = "";
			if (type.equals("Parameters"))
			{
				parameterInfo = (String) child.get("parameters");
			}

			Object[] grandChildren = (Object[]) child.get("children");

			GuidoPoweredbyTreeBranch newBranch = (GuidoPoweredbyTreeBranch) createNode(id, name, type, isDirty,
					modifiedDate, attributeName, attributeValue, parameterName, parameterValue, tooltip, parameterInfo);

			parent.add(newBranch);
			// Status propagation runs as each node is added, before its children exist.
			GuidoPoweredbyTreeBranch.doUpdateParentStatus(newBranch);
			addChildren(newBranch, grandChildren);
		}

		// Add item count to parent node if it is a point sample collection.
		if ((parent instanceof GuidoPoweredbyTreeBranch)
				&& ((GuidoPoweredbyTreeBranch) parent).getType().equalsIgnoreCase("PointSampleCollection"))
		{
			((GuidoPoweredbyTreeBranch) parent).getGuidoLabel()
					.setText(safeTranslate("Samples") + " (" + totalParentItems + ")");
		}

	}

	private GuidoTreeNode findNodeAtPath(GuidoTreeNode node, TreeNode[] pathNodes, int pathIndex)
	{
		// Matching is by id at each depth, starting at index 0, so the root ids must also be
		// equal. Sibling ids are assumed unique, and the first matching branch wins. A null id in
		// the path never matches.
		if (pathIndex < pathNodes.length)
		{
			GuidoTreeNode pathNode = (GuidoTreeNode) pathNodes[pathIndex];
			String pathNodeId = pathNode.getCurrentValue();
			String nodeId = node.getCurrentValue();
			if ((pathNodeId != null) && (pathNodeId.equals(nodeId)))
			{
				if (pathIndex == pathNodes.length - 1)
				{
					return node;
				}
				else
				{
					Enumeration children = node.children();
					while (children.hasMoreElements())
					{
						GuidoTreeNode child = (GuidoTreeNode) children.nextElement();
						GuidoTreeNode foundNode = findNodeAtPath(child, pathNodes, pathIndex + 1);
						if (foundNode != null)
						{
							return foundNode;
						}
					}
				}
			}
		}
		return null;
	}

	private void processRemovedNodes(GuidoTreeBranch node, GuidoTreeBranch incomingRoot)
	{

		// If a node is found in our current tree but no node at this path is
		// found in the 'incoming' then it has been removed
		TreeNode[] currentNodePath = ((DefaultMutableTreeNode) node).getPath();
		GuidoTreeNode parent = (GuidoTreeNode) node.getParent();
		GuidoTreeNode incomingNode = findNodeAtPath(incomingRoot, currentNodePath, 0);
		// The root has no parent and is never removed. Children of a removed node are cleaned up
		// and not visited, because the recursion below only runs for matched nodes.
		if ((parent != null) && (incomingNode == null))
		{
			cleanupNode(node);
			((DefaultMutableTreeNode) node).removeAllChildren();
			// The removed node is set to Success before being detached, presumably so status
			// propagation up to the parent runs while it is still attached. An emptied parent is
			// then reset to Base.
			if (node instanceof GuidoPoweredbyTreeBranch)
			{
				((GuidoPoweredbyTreeBranch) node).setStatus(IconOverlay.Success);
			}

			parent.remove(node);
			if ((parent.getChildCount() == 0) && (parent instanceof GuidoPoweredbyTreeBranch))
			{
				((GuidoPoweredbyTreeBranch) parent).setStatus(IconOverlay.Base);
			}
			Messager.debug("Node '" + parent.getCurrentValue() + "': REMOVED child '" + node.getCurrentValue() + "'");
		}

		if (incomingNode != null)
		{
			// Recurse for remaining nodes
			// The children are enumerated from a copy, since the recursive call may remove the
			// current child from this node.
			Enumeration children = Collections.enumeration(Collections.list(node.children()));
			while (children.hasMoreElements())
			{
				GuidoTreeBranch child = (GuidoTreeBranch) children.nextElement();
				processRemovedNodes(child, incomingRoot);
			}
		}

	}

	private void updateLabel(GuidoTreeBranch node, GuidoTreeNode incomingNode)
	{

		if ((node != null) && (incomingNode != null))
		{

			if ((node.getGuidoLabel() != null) && (incomingNode.getGuidoLabel() != null))
			{

				GuidoLabel nodeLabel = node.getGuidoLabel();
				// Labels are compared by their literal text when they are untranslated and by
				// their MLT key otherwise. Only the text is copied, so the noMLT flag itself is
				// not synced.
				String nodeText = nodeLabel.noMLT() ? nodeLabel.getLabelText() : nodeLabel.getMLTKey();

				GuidoLabel incomingNodeLabel = incomingNode.getGuidoLabel();
				String incomingNodeText = incomingNodeLabel.noMLT() ? incomingNodeLabel.getLabelText()
						: incomingNodeLabel.getMLTKey();

				if (!nodeText.equals(incomingNodeText))
				{
					nodeLabel.setText(incomingNodeLabel.getLabelText());
				}

			}
		}

	}

	private void updateFields(GuidoTreeBranch node, GuidoTreeNode incomingNode)
	{

		if ((node instanceof GuidoPoweredbyTreeBranch) && (incomingNode instanceof GuidoPoweredbyTreeBranch))
		{
			GuidoPoweredbyTreeBranch typedNode = (GuidoPoweredbyTreeBranch) node;
			GuidoPoweredbyTreeBranch typedIncomingNode = (GuidoPoweredbyTreeBranch) incomingNode;
			String toolTip = typedNode.getBaseToolTip();
			String incomingToolTip = typedIncomingNode.getBaseToolTip();
			// A null incoming tooltip never clears an existing one.
			if ((incomingToolTip != null) && ((toolTip == null) || !incomingToolTip.equals(toolTip)))
			{
				typedNode.setBaseToolTip(incomingToolTip);
			}
			typedNode.setIsDirty(typedIncomingNode.getIsDirty());
		}

	}

	private void processChangedFields(GuidoTreeBranch node, GuidoTreeBranch incomingRoot)
	{

		TreeNode[] currentNodePath = ((DefaultMutableTreeNode) node).getPath();
		GuidoTreeNode incomingNode = findNodeAtPath(incomingRoot, currentNodePath, 0);

		updateLabel(node, incomingNode);
		updateFields(node, incomingNode);

		if (incomingNode != null)
		{

			// Recurse for remaining nodes
			Enumeration children = node.children();
			while (children.hasMoreElements())
			{
				GuidoTreeBranch child = (GuidoTreeBranch) children.nextElement();
				processChangedFields(child, incomingRoot);
			}

		}

	}

	private void processAddedNodes(GuidoTreeBranch currentRoot, GuidoTreeBranch incomingNode)
	{

		// If a node is found at the equivalent path in the supplied tree but no
		// node is found in 'current' this means it has been added.
		// Checking for equivalent paths in the trees will also provide ordering.
		TreeNode[] incomingNodePath = ((DefaultMutableTreeNode) incomingNode).getPath();
		GuidoTreeNode currentNode = findNodeAtPath(currentRoot, incomingNodePath, 0);
		if (currentNode == null)
		{
			// Find a suitable parent node by the supplied path
			GuidoTreeNode incomingParent = (GuidoTreeNode) incomingNode.getParent();
			TreeNode[] incomingParentPath = ((DefaultMutableTreeNode) incomingParent).getPath();
			GuidoTreeNode currentParent = findNodeAtPath(currentRoot, incomingParentPath, 0);
			if (currentParent != null)
			{
				// Add new node as a child to the suitable parent
				incomingParent.remove(incomingNode);
				currentParent.add(incomingNode);

				// reestablish status if it was passed in, NB this will overwrite any propogation caused by the add
				((GuidoPoweredbyTreeBranch) incomingNode).setStatus(((GuidoPoweredbyTreeBranch) incomingNode).getStatus());
				Messager.debug("Node '" + currentParent.getCurrentValue() + "': ADDED child '" + incomingNode.getCurrentValue()
						+ "'");
			}
			else
			{
				Messager.debug("Warning: No suitable parent node found in current tree, cannot add node "
						+ incomingNode.getCurrentValue());
			}
		}
		else
		{
			// Found a matching node path in the current tree so work
			// recursively through children
			List<String> incomingChildIdsInJsonOrder = new ArrayList();

			// The incoming children are enumerated from a copy, since a recursive call may move the
			// current child away into the current tree.
			Enumeration children = Collections.enumeration(Collections.list(incomingNode.children()));
			while (children.hasMoreElements())
			{
				GuidoTreeBranch child = (GuidoTreeBranch) children.nextElement();
				incomingChildIdsInJsonOrder.add(child.getCurrentValue());

				processAddedNodes(currentRoot, child);
			}

			// Ensure that the node order in the current tree matches the incoming ordering
			ensureChildNodeOrder(currentNode, incomingChildIdsInJsonOrder);

		}
	}

	private void ensureChildNodeOrder(GuidoTreeNode node, List<String> nodeIdsInRequiredOrder)
	{
		// For each required position, the child with that id is searched for from that index
		// onward and moved into place. Ids missing from the current tree are skipped, which leaves
		// the later indexes offset. Existing children not in the list end up after the reordered
		// ones.
		for (int requiredIndex = 0; requiredIndex < nodeIdsInRequiredOrder.size(); requiredIndex++)
		{
			String requiredId = nodeIdsInRequiredOrder.get(requiredIndex);
			List<GuidoTreeNode> currentChildren = new ArrayList();

			// reenumerate each time because actual indices in the incoming
			// modelnode items can be different if prior children had to be moved.
			Enumeration children = node.children();
			while (children.hasMoreElements())
			{
				currentChildren.add((GuidoTreeNode) children.nextElement());
			}

			// Allow search to begin beyond the requiredIndex since previous
			// locations
			// are already populated at that point, but we may need to move the
			// node
			// from a lower index to its new location.
			for (int actualIndex = requiredIndex; actualIndex < currentChildren.size(); actualIndex++)
			{
				GuidoTreeNode child = currentChildren.get(actualIndex);
				String childId = child.getCurrentValue();

				if (childId.equals(requiredId))
				{
					// Move if necessary
					if (actualIndex > requiredIndex)
					{
						node.remove(child);
						node.insert(child, requiredIndex);
					}
					break;
				}
			}
		}
	}

	// Can only select nodes that we want our server to download or upload
	private class GuidoPoweredByTreeSelectionModel extends DefaultTreeSelectionModel
	{

		static final int LeafHierarchyLevel = 0;
		static final int BranchParentHierarchyLevel = 1;
		static final int BranchGrandParentHierarchyLevel = 2;
		static final int RootHierarchyLevel = 3;

		/**
		 * Each entry is a pipe-delimited list of types for one hierarchy level, addressed by the
		 * level constants above. The leading and trailing pipes let includes() match whole type
		 * names. Types may appear at more than one level.
		 */
		final String[] nodeTypes = new String[] {
				"|GeologicFeature|BoreholeCollection|StaticStructure|Terrain|PointSampleSet|dsgeology:GeologicUnit|dsgeology:EarthResource|",
				"|Parameters|StaticStructureCollection|TerrainCollection|PointSampleCollection|",
				"|MineralizationCollection|GeologicStructureCollection|", "|GeologicModel|dsgeology:GeologicUnit|",
				"|GeologicModel|dsgeology:EarthResource|" };

		public GuidoPoweredByTreeSelectionModel()
		{

		}

		private Vector<TreePath> getDescendantPaths(TreePath path, boolean recurse)
		{
			TreeNode parent = (TreeNode) path.getLastPathComponent();
			Vector<TreePath> results = new Vector<TreePath>(parent.getChildCount());
			for (Enumeration children = parent.children(); children.hasMoreElements();)
			{
				GuidoTreeNode node = (GuidoTreeNode) children.nextElement();
				TreePath childPath = new TreePath(node.getPath());
				// Descendants are added before the child itself, so the result is ordered deepest
				// first within each subtree.
				if (recurse)
					results.addAll(getDescendantPaths(childPath, recurse));
				results.add(childPath);
			}
			return results;
		}

		private Vector<TreePath> getDependentPaths(TreePath[] paths)
		{
			Vector<TreePath> newPaths = new Vector<TreePath>();
			for (int idx = 0; idx < paths.length; idx++)
			{
				// Only branches of a valid type are taken, so that unwanted paths are not selected
				Object lastComponent = paths[idx].getLastPathComponent();
				if (lastComponent instanceof GuidoPoweredbyTreeBranch
						&& includesAnyValidType((GuidoPoweredbyTreeBranch) lastComponent))
				{
					newPaths.add(paths[idx]);
					// Selecting a valid branch also selects all its descendants, recursively and
					// regardless of their type.
					newPaths.addAll(getDescendantPaths(paths[idx], true));
				}
			}
			return newPaths;
		}

		private boolean allChildrenChecked(TreePath path)
		{

			Vector<TreePath> paths = getDescendantPaths(path, false);

			for (int idx = 0; idx < paths.size(); idx++)
			{
				if (!isPathSelected(paths.get(idx)))
				{
					return false;
				}
			}
			return true;
		}

		private void unselectIfChildrenNotSelected(String type)
		{

			HashSet<TreePath> parentNodeSet = new HashSet<TreePath>();

			// This assumes there is a current selection, since a null array here would throw.
			TreePath[] paths = getSelectionPaths();

			// Build set of parent nodes of type paths
			for (int idx = 0; idx < paths.length; idx++)
			{
				// This is a substring test of the node type against the pipe-delimited list, not
				// an exact match, so a type that is a substring of a listed type also counts.
				// Every selected path's last component must be a GuidoPoweredbyTreeBranch,
				// otherwise the cast throws.
				if (type.indexOf(((GuidoPoweredbyTreeBranch) paths[idx].getLastPathComponent()).getType()) >= 0)
				{
					parentNodeSet.add(paths[idx]);
				}
			}

			TreePath[] parentNodes = parentNodeSet.toArray(new TreePath[0]);

			parentNodeSet.clear();

			for (int idx = 0; idx < parentNodes.length; idx++)
			{
				// A parent stays selected only if every direct child is selected. Deselecting one
				// child therefore drops the parent, and checkParentNodeSelections repeats this
				// level by level upward.
				if (!allChildrenChecked(parentNodes[idx]))
				{
					parentNodeSet.add(parentNodes[idx]);
				}
			}

			super.removeSelectionPaths(parentNodeSet.toArray(new TreePath[0]));

		}

		private boolean includes(String types, GuidoPoweredbyTreeBranch branch)
		{
			return (types.indexOf("|" + branch.getType() + "|") >= 0);
		}

		private boolean includesAnyValidType(GuidoPoweredbyTreeBranch branch)
		{
			for (String hierarchyLevelTypes : nodeTypes)
			{
				if (includes(hierarchyLevelTypes, branch))
				{
					return true;
				}
			}
			return false;
		}

		private TreePath[] rationalizeMixedSelection(TreePath[] paths)
		{

			// A single path passes through unchanged even if its type is not valid.
			// getDependentPaths then filters it out.
			if (paths.length > 1)
			{

				HashSet<TreePath> newSelection = new HashSet<TreePath>();

				// Keep the paths of valid types, a selected child replacing its parent
				for (int idx = 0; idx < paths.length; idx++)
				{

					Object lastComponent = paths[idx].getLastPathComponent();
					if (lastComponent instanceof GuidoPoweredbyTreeBranch)
					{
						GuidoPoweredbyTreeBranch branch = (GuidoPoweredbyTreeBranch) lastComponent;
						if (includesAnyValidType(branch))
						{
							// A path whose parent is already kept replaces that parent, but only
							// if the parent came earlier in the array. If a child comes before its
							// parent, both are kept.
							if (newSelection.contains(paths[idx].getParentPath()))
							{
								newSelection.remove(paths[idx].getParentPath());
							}
							newSelection.add(paths[idx]);
						}
					}
				}

				paths = newSelection.toArray(new TreePath[0]);
			}

			return paths;
		}

		public void addSelectionPaths(TreePath[] paths)
		{
			if (getSelectionAllowed())
			{
				// Here the rationalizing happens inside the allowed check, whereas
				// setSelectionPaths does it before the check. Either way the result replaces
				// paths, so paths[0] below is the rationalized first entry.
				paths = rationalizeMixedSelection(paths);
				try
				{
					Vector<TreePath> newPaths = getDependentPaths(paths);
					if (newPaths.size() > 0)
						super.addSelectionPaths(newPaths.toArray(new TreePath[0]));

					checkParentNodeSelections();

					// Rationalizing leaves an empty array when no path is of a valid type; the
					// lead then stays where it was.
					if (paths.length > 0)
						GuidoPoweredByTree.this.setLeadSelectionPath(paths[0]);
				}
				finally
				{
					finishedSelection();
				}
			}
		}

		public void setSelectionPaths(TreePath[] paths)
		{
			paths = rationalizeMixedSelection(paths);
			if (getSelectionAllowed())
			{
				try
				{
					Vector<TreePath> newPaths = getDependentPaths(paths);
					if (newPaths.size() > 0)
						super.setSelectionPaths(newPaths.toArray(new TreePath[0]));

					checkParentNodeSelections();

					if (paths.length > 0)
						GuidoPoweredByTree.this.setLeadSelectionPath(paths[0]);
				}
				finally
				{
					finishedSelection();
				}
			}
		}

		public void checkParentNodeSelections()
		{
			// Levels are checked from lowest to highest so that a parent dropped at one level can
			// then cause its own parent to be dropped at the next. The leaf level, index 0, is
			// never checked. Index 4 is never checked either, so its types are only used by
			// includesAnyValidType.
			for (int level : new int[] { BranchParentHierarchyLevel, BranchGrandParentHierarchyLevel, RootHierarchyLevel })
			{
				unselectIfChildrenNotSelected(nodeTypes[level]);
			}
		}

		public void removeSelectionPaths(TreePath[] paths)
		{
			if (getSelectionAllowed())
			{
				try
				{
					Vector<TreePath> newPaths = getDependentPaths(paths);
					if (newPaths.size() > 0)
						super.removeSelectionPaths(newPaths.toArray(new TreePath[0]));
					checkParentNodeSelections();
					// The lead is set to the path the caller removed, not to whatever remains
					// selected.
					GuidoPoweredByTree.this.setLeadSelectionPath(paths[0]);
				}
				finally
				{
					finishedSelection();
				}
			}
		}

	}

	private int mutexStateFlag = 0;

	/**
	 * Shared re-entrancy counter: selection work drives it positive and expansion work drives it
	 * negative, so while one kind is in progress the other is refused. modifyFlag(1) succeeds only
	 * when the counter is zero or already positive, and modifyFlag(-1) succeeds only when it is
	 * zero or already negative. For example, from 0 a selection makes it 1, and an expansion
	 * attempted then computes 1 * -1 < 0, so it neither changes the counter nor proceeds.
	 */
	private boolean modifyFlag(int increment)
	{
		// This flag shows us whether modifications are currently allowed or not.
		// It is possible that modifications are re-invoked during modification.
		// we only allow modifications if no modifications already underway
		if (mutexStateFlag * increment >= 0)
		{
			// Nested calls of the same kind are allowed and stack up. For example, two nested
			// selections leave the counter at 2 until both finish.
			mutexStateFlag += increment;
		}

		// The return value is computed after the possible update, so a refused call returns false
		// without touching the counter. Each successful call must be paired with finishedSelection
		// or finishedExpansion, otherwise the counter stays off zero and blocks the other kind
		// forever.
		return (mutexStateFlag * increment > 0);
	}

	private boolean getSelectionAllowed()
	{
		return modifyFlag(1);
	}

	/**
	 * Only call this after getSelectionAllowed returned true. Calling it otherwise pushes the
	 * counter negative and unbalances it.
	 */
	private void finishedSelection()
	{
		mutexStateFlag--;
	}

	private boolean getExpansionAllowed()
	{
		return modifyFlag(-1);
	}

	private void finishedExpansion()
	{
		mutexStateFlag++;
	}

	// override and enforce only one modification at a time.
	// this tree always groups group descendent selections and new selections won't
	// be permitted if a current selection is underway.
	// same thing with expansions.
	protected void setExpandedState(TreePath path, boolean state)
	{
		// Expansion is silently skipped while a selection change is under way, so expanding or
		// collapsing inside a selection callback has no effect.
		if (getExpansionAllowed())
		{
			try
			{
				super.setExpandedState(path, state);
			}
			finally
			{
				finishedExpansion();
			}
		}
	}

	private static String safeTranslate(String key)
	{
		String result = key;
		try
		{
			result = key != null ? ClientManager.getMLT().getMessageTranslation(key).get() : "";
		}
		catch (Exception ex)
		{
		}

		return result;
	}

	private GuidoMenuItem createDownloadMenu()
	{
		GuidoMenuItem menuItem = new GuidoMenuItem();

		menuItem.setGuidoLabel("Download");
		menuItem.setIcon(new ImageIcon(
				ClientManager.getSharedInstance().getResourceBytes("icons/16/Download_16x16.png")));
		menuItem.setToolTipText(safeTranslate("Poweredby_Button_Tooltip_Download"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				GuidoField destination = (GuidoField) Guido.getComponentByName(ClientManager.getActiveFrame(),
						"poweredby_destination");
				ClientManager.getSharedInstance().invokeClientScript("scripts/poweredbyDownloadImplicitModelling.tcl",
						GuidoObjectHelper.getProcName(destination) + " "
								+ GuidoObjectHelper.getProcName(GuidoPoweredByTree.this));
			}

		});

		return menuItem;
	}

	private GuidoMenuItem createCancelMenu(final Vector<String> ids)
	{
		GuidoMenuItem menuItem = new GuidoMenuItem();

		menuItem.setGuidoLabel("Cancel");
		menuItem.setIcon(
				new ImageIcon(ClientManager.getSharedInstance().getResourceBytes("icons/cancel.png")));
		menuItem.setToolTipText(safeTranslate("Poweredby_MenuItem_Tooltip_CancelDownloads"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						try
						{
							DataBuffer buffer = new DataBuffer();
							for (int idx = 0; idx < ids.size(); idx++)
							{
								buffer.setStringValue("id(" + idx + ")", ids.get(idx));
							}
							ExecServerFunction.exec("poweredbyCancel", buffer);
						}
						catch (Throwable e)
						{
							// Ignore errors
						}
					}
				};

				// The server call is kept off the event dispatch thread so the UI does not block
				// while it runs.
				if (SwingUtilities.isEventDispatchThread())
				{
					new Thread(runnable).start();
				}
				else
				{
					runnable.run();
				}
			}

		});

		return menuItem;
	}

	private GuidoMenuItem createClearErrorsMenu(final Vector<String> ids, final Vector<IconOverlay> statuses)
	{
		GuidoMenuItem menuItem = new GuidoMenuItem();

		menuItem.setGuidoLabel("Clear Error Icons");
		// Not using an icon
		menuItem.setToolTipText(safeTranslate("Poweredby_MenuItem_Tooltip_ClearErrors"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				int answer = GuidoQuickDialogs.confirm(ClientManager.getActiveFrame(),
						"POWERBYConfirmClearError", GuidoQuickDialogs.YES_NO);

				if (answer == GuidoQuickDialogs.YES)
				{
					Runnable runnable = new Runnable()
					{
						public void run()
						{
							try
							{
								DataBuffer buffer = new DataBuffer();
								int index = 0;
								for (int idx = 0; idx < ids.size(); idx++)
								{
									// Only ids whose status is Error are sent, numbered
									// consecutively from 0. Statuses are read by index alongside
									// ids, so both vectors must stay in step.
									if (statuses.get(idx) == IconOverlay.Error)
									{
										buffer.setStringValue("ids(" + index + ")", ids.get(idx));
										index++;
									}
								}
								ExecServerFunction.exec("poweredbyClearErrors", buffer);
							}
							catch (Throwable e)
							{
								// Ignore errors
							}
						}
					};

					if (SwingUtilities.isEventDispatchThread())
					{
						new Thread(runnable).start();
					}
					else
					{
						runnable.run();
					}
				}
			}

		});

		return menuItem;
	}

	private GuidoMenuItem createUploadMenu()
	{
		GuidoMenuItem menuItem = new GuidoMenuItem();

		menuItem.setGuidoLabel("Upload");
		menuItem.setIcon(new ImageIcon(
				ClientManager.getSharedInstance().getResourceBytes("icons/16/Upload_16x16.png")));
		menuItem.setToolTipText(safeTranslate("Poweredby_Button_Tooltip_Upload"));

		menuItem.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{

				ClientManager.getSharedInstance().invokeClientScript(
						"\"scripts/poweredbyUploadComposites.tcl\"",
						"\"" + GuidoObjectHelper.getProcName(GuidoPoweredByTree.this) + "\"");
			}
		});

		return menuItem;
	}

	protected GuidoPopupMenu getMenuForPaths(TreePath[] paths)
	{
		GuidoPopupMenu menu = null;
		if (paths != null)
		{
			Vector<String> ids = new Vector<String>();
			Vector<String> names = new Vector<String>();
			Vector<String> types = new Vector<String>();
			Vector<String> modifiedDates = new Vector<String>();
			Vector<String> attributeNames = new Vector<String>();
			Vector<String> attributeValues = new Vector<String>();
			Vector<String> parameterNames = new Vector<String>();
			Vector<String> parameterValues = new Vector<String>();
			Vector<IconOverlay> statuses = new Vector<IconOverlay>();
			boolean uploadable = false;
			boolean downloadable = false;
			boolean cancelable = false;
			boolean hasErrors = false;
			GuidoPoweredbyTreeBranch branch;
			for (int idx = 0; idx < paths.length; idx++)
			{
				Object lastComponent = paths[idx].getLastPathComponent();
				if (lastComponent instanceof GuidoPoweredbyTreeBranch)
				{

					branch = (GuidoPoweredbyTreeBranch) lastComponent;
					// Use selected nodes regardless of descendant status
					if (branch.getStatus() == IconOverlay.Error)
					{
						hasErrors = true;
					}

					// Feature leaves contribute to every vector, but other types fill only ids,
					// names, types and statuses. This means the other vectors can be shorter and
					// are not aligned by index.
					if (branch.getType().equals("dsgeology:GeologicUnit")
							|| branch.getType().equals("dsgeology:EarthResource"))
					{

						// One of these in the selection will always put the 'Download' option in the menu
						if (!branch.getIsDirty())
						{
							downloadable = true;
						}
						// If we get even one 'downloading' node then cancel
						// is the option
						if (branch.getStatus() == IconOverlay.Downloading)
						{
							cancelable = true;
						}

						ids.addElement(branch.getCurrentValue());
						names.addElement(branch.getGuidoLabel().getLabelText());
						types.addElement(branch.getType());
						modifiedDates.addElement(branch.getModifiedDate());
						attributeNames.addElement(branch.getAttributeName());
						attributeValues.addElement(branch.getAttributeValue());
						parameterNames.addElement(branch.getParameterName());
						parameterValues.addElement(branch.getParameterValue());
						statuses.addElement(branch.getStatus());

					}
					else if (branch.getType().equals("BoreholeCollection"))
					{
						uploadable = true;

						ids.addElement(branch.getCurrentValue());
						names.addElement(branch.getGuidoLabel().getLabelText());
						types.addElement(branch.getType());
						statuses.addElement(branch.getStatus());
					}
					else if (branch.getType().equals("StaticStructure"))
					{
						ids.addElement(branch.getCurrentValue());
						names.addElement(branch.getGuidoLabel().getLabelText());
						types.addElement(branch.getType());
						statuses.addElement(branch.getStatus());
						uploadable = true;
					}
					else if (branch.getType().equals("StaticStructureCollection"))
					{
						uploadable = true;
					}
					else if (branch.getType().equals("Terrain"))
					{
						ids.addElement(branch.getCurrentValue());
						names.addElement(branch.getGuidoLabel().getLabelText());
						types.addElement(branch.getType());
						statuses.addElement(branch.getStatus());
						uploadable = true;
					}
					else if (branch.getType().equals("TerrainCollection"))
					{
						uploadable = true;
					}
					else if (branch.getType().equals("PointSampleSet"))
					{
						ids.addElement(branch.getCurrentValue());
						names.addElement(branch.getGuidoLabel().getLabelText());
						types.addElement(branch.getType());
						statuses.addElement(branch.getStatus());
						uploadable = true;
					}
					else if (branch.getType().equals("PointSampleCollection"))
					{
						uploadable = true;
					}

				}
			}

			if (downloadable)
			{
				menu = new GuidoPopupMenu();
				menu.add(createDownloadMenu());
			}

			if (uploadable)
			{
				if (menu == null)
				{
					menu = new GuidoPopupMenu();
				}
				menu.add(createUploadMenu());
			}

			if (cancelable)
			{
				if (menu == null)
				{
					menu = new GuidoPopupMenu();
				}
				// Cancel sends every collected id, not only the ones that are downloading.
				menu.add(createCancelMenu(ids));
			}

			if (hasErrors)
			{
				if (menu == null)
				{
					menu = new GuidoPopupMenu();
				}
				menu.add(createClearErrorsMenu(ids, statuses));
			}

		}
		return menu;
	}

	private void cleanupNode(GuidoTreeBranch node)
	{

		// Recurse for remaining nodes
		Enumeration children = node.children();
		while (children.hasMoreElements())
		{
			cleanupNode((GuidoTreeBranch) children.nextElement());
		}

		// Do cleanup for the actual node to be deleted unless it is the root
		// NB: Root is never cleaned up since it will most likely persist within
		// the tree but children as a set will be replaced
		if (node != getRootNode())
			node.guidoObjectCleanup();

	}

	private class GuidoPoweredByMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{

			if (SwingUtilities.isRightMouseButton(e) && UIActiveManager.isUIActive())
			{
				TreePath mousePath = GuidoPoweredByTree.this.getPathForLocation(e.getX(), e.getY());
				if (mousePath != null)
				{
					// Right-clicking an unselected row replaces the selection with that row first,
					// while right-clicking inside the selection keeps a multi-selection for the
					// menu.
					if (!GuidoPoweredByTree.this.isPathSelected(mousePath))
					{
						GuidoPoweredByTree.this.setSelectionPath(mousePath);
					}

					GuidoPopupMenu menu = getMenuForPaths(GuidoPoweredByTree.this.getSelectionPaths());
					if (menu != null)
					{
						menu.show(GuidoPoweredByTree.this, e.getX(), e.getY());
					}
				}
			}
		}
	}

	private class PoweredByTransferable implements Transferable
	{

		String _ids;
		String _names;
		String _types;
		String _modifiedDates = "";
		String _attributeNames = "";
		String _attributeValues = "";
		String _parameterNames = "";
		String _parameterValues = "";

		PoweredByTransferable(String ids, String names, String types, String modifiedDates, String attributeNames,
				String attributeValues, String parameterNames, String parameterValues)
		{
			this._ids = ids;
			this._names = names;
			this._types = types;
			this._modifiedDates = modifiedDates;
			this._attributeNames = attributeNames;
			this._attributeValues = attributeValues;
			this._parameterNames = parameterNames;
			this._parameterValues = parameterValues;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
		{
			// The fields are separated by a backspace character. Each field is itself a list of
			// values ending in a newline, one per dragged node, in the same order across fields.
			// The flavor argument is not checked.
			return new String(_ids + "\b" + _names + "\b" + _types + "\b" + _modifiedDates + "\b" + _attributeNames
					+ "\b" + _attributeValues + "\b" + _parameterNames + "\b" + _parameterValues);
		}

		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { DataFlavor.stringFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor)
		{
			return flavor == DataFlavor.stringFlavor;
		}
	}

	private class GuidoPoweredByTreeDnDListener
			implements DragGestureListener, DragSourceListener, DropTargetListener
	{

		GuidoPoweredByTreeDnDListener()
		{
			new NavTreeDragGestureRecognizer(DragSource.getDefaultDragSource(), GuidoPoweredByTree.this,
					127, this);
		}

		public void dragGestureRecognized(DragGestureEvent event)
		{
			String ids = "";
			String names = "";
			String types = "";
			String modifiedDates = "";
			String attributeNames = "";
			String attributeValues = "";
			String parameterNames = "";
			String parameterValues = "";
			List<GuidoTreeNode> nodes = getSelectedNodes();
			GuidoPoweredbyTreeBranch branch;

			for (Iterator<GuidoTreeNode> iterator = nodes.iterator(); iterator.hasNext();)
			{
				branch = (GuidoPoweredbyTreeBranch) iterator.next();

				if (branch != null)
				{
					// Only support dragging of Feature nodes i.e. leaf nodes
					if (branch.getType().equals("dsgeology:GeologicUnit")
							|| branch.getType().equals("dsgeology:EarthResource"))
					{
						ids += branch.getCurrentValue() + '\n';
						names += branch.getGuidoLabel().getLabelText() + '\n';
						types += branch.getType() + '\n';
						modifiedDates += branch.getModifiedDate() + '\n';
						attributeNames += branch.getAttributeName() + '\n';
						attributeValues += branch.getAttributeValue() + '\n';
						parameterNames += branch.getParameterName() + '\n';
						parameterValues += branch.getParameterValue() + '\n';
					}
				}
			}

			// Allow a drag gesture if we have some suitable nodes
			if (!ids.equals(""))
			{
				event.startDrag(DragSource.DefaultCopyNoDrop,
						new PoweredByTransferable(ids, names, types, modifiedDates, attributeNames, attributeValues,
								parameterNames, parameterValues),
						this);
			}
		}

		public void dragDropEnd(DragSourceDropEvent e)
		{
		}

		public void dragEnter(DragSourceDragEvent e)
		{
		}

		public void changeCursor(DragSourceEvent e, int targetAction, int action)
		{
			Cursor cursor = DragSource.DefaultCopyNoDrop;
			if ((targetAction == DnDConstants.ACTION_MOVE) || (targetAction == DnDConstants.ACTION_COPY))
			{
				String cursorImageName = ClientManager.getSSIOption("dnd.action_drag_alt");
				if (action == DnDConstants.ACTION_COPY)
				{
					cursorImageName = ClientManager.getSSIOption("dnd.action_drag_ctrl_alt");
				}
				ClientManager cm = ClientManager.getSharedInstance();
				cursor = Toolkit.getDefaultToolkit().createCustomCursor(
						new ImageIcon(cm.getResourceBytes("icons/32/" + cursorImageName + ".png")).getImage(),
						new Point(0, 0), cursorImageName);
			}

			e.getDragSourceContext().setCursor(cursor);
		}

		public void dragExit(DragSourceEvent e)
		{
			changeCursor(e, DnDConstants.ACTION_NONE, DnDConstants.ACTION_MOVE);
		}

		public void dragOver(DragSourceDragEvent e)
		{
			changeCursor(e, e.getTargetActions(), e.getUserAction());
		}

		public void dropActionChanged(DragSourceDragEvent e)
		{
			changeCursor(e, e.getTargetActions(), e.getUserAction());
		}

		/**
		 * This tree is only a drag source, so every drop onto it is rejected.
		 */
		public void dragEnter(DropTargetDragEvent e)
		{
			e.rejectDrag();
		}

		public void dragOver(DropTargetDragEvent e)
		{
			e.rejectDrag();
		}

		public void dropActionChanged(DropTargetDragEvent e)
		{
			e.rejectDrag();
		}

		public void drop(DropTargetDropEvent e)
		{
			e.rejectDrop();
		}

		public void dragExit(DropTargetEvent e)
		{
		}

	}

}
