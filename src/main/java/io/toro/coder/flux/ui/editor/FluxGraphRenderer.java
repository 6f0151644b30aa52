/*
 * Draws a state graph on an SWT GC and answers hit tests against the same geometry. Nodes are
 * circles of radius 40 centred on node.x and node.y, and straight edges run between node centres.
 * An edge whose source is its destination is drawn as a loop above and to the right of its node.
 * The hit-test methods reuse the drawing offsets, so a change to one must be mirrored in the
 * other. Colours are cached from a ColorRegistry, so setColors or updateColors must run after the
 * registry changes before new colours appear.
 */
package io.toro.coder.flux.ui.editor;

import io.toro.coder.flux.core.model.FluxStateObservable;
import io.toro.coder.flux.core.util.MathUtil;
import io.toro.coder.flux.core.util.WordUtil;
import io.toro.coder.flux.ui.graph.GraphEdge;
import io.toro.coder.flux.ui.graph.GraphNode;
import io.toro.coder.flux.ui.graph.GraphRenderContext;
import io.toro.coder.flux.ui.graph.GraphRenderer;
import io.toro.coder.ui.CoderUIPlugin;
import io.toro.coder.ui.Images;
import io.toro.coder.ui.util.FontUtil;

import java.awt.geom.Line2D;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;

public class FluxGraphRenderer implements GraphRenderer {

	/**
	 * Also sets the grid spacing: grid lines are drawn every 2 * RADIUS = 80 pixels.
	 */
	public static final int RADIUS = 40;
	/**
	 * Twice RADIUS. It is the bounding box of the node arcs and the pixel width a node label may
	 * use.
	 */
	public static final int DIAMETER = 80;
	public static final int NODE_OUTLINE_WIDTH = 5;
	public static final int EDGE_LINE_WIDTH = 3;
	/**
	 * Side of the square that bounds a loop edge's arc; loop hit testing uses its centre (x + 35,
	 * y - 35).
	 */
	public static final int LOOP_DIAMETER = 70;
	public static final int ARROW_HEAD_HALF_WIDTH = 5;
	public static final int ARROW_HEAD_HEIGHT = 14;
	/**
	 * Colours below are looked up once per updateColors call and reused for every paint, not
	 * re-read from the registry.
	 */
	private ColorRegistry fluxColors;
	private Color edgeLineSelectedColor;
	private Color edgeLineColor;
	private Color nodeSelectedOutlineColor;
	private Color nodeOutlineColor;
	private Color endNodeOutlineColor;
	private Color startNodeOutlineColor;
	private Color edgeLabelColor;
	private Color nodeLabelColor;
	private Color gridColor;
	private boolean showGrid;

	public FluxGraphRenderer(ColorRegistry fluxColors) {
		this.fluxColors = fluxColors;
		updateColors();
	}
	
	public void setColors(ColorRegistry fluxColors) {
		this.fluxColors = fluxColors;
		updateColors();
	}

	public void updateColors() {
		this.edgeLineSelectedColor = this.fluxColors.get("FLUX_COLOR_TRANSITION_SELECTED");
		this.edgeLineColor = this.fluxColors.get("FLUX_COLOR_TRANSITION");
		this.edgeLabelColor = this.fluxColors.get("FLUX_COLOR_TRANSITION_EVENT_LABEL");
		this.nodeSelectedOutlineColor = this.fluxColors.get("FLUX_COLOR_STATE_SELECTED");
		this.nodeOutlineColor = this.fluxColors.get("FLUX_COLOR_STATE");
		this.nodeLabelColor = this.fluxColors.get("FLUX_COLOR_STATE_NAME_LABEL");
		this.endNodeOutlineColor = this.fluxColors.get("FLUX_COLOR_STATE_TERMINAL");
		this.startNodeOutlineColor = this.fluxColors.get("FLUX_COLOR_STATE_START");
		this.gridColor = this.fluxColors.get("FLUX_COLOR_GRAPH_GRID");
	}
	
	@Override
	public void drawEdges(final List<GraphEdge> allEdges, final Set<GraphEdge> selected, final GraphRenderContext renderContext) {
		GC gc = renderContext.gc;
		gc.setAntialias(SWT.ON);
		// The grid is dashed with width 1; drawEdge resets the style to solid and the width to 3
		// before drawing any edge.
		if (this.showGrid) {
			int maxX = renderContext.canvasBounds.width;
			int maxY = renderContext.canvasBounds.height;
			gc.setLineStyle(SWT.LINE_DASH);
			gc.setLineWidth(1);
			gc.setForeground(this.gridColor);
			// For a canvas 200 high, horizontal lines fall at y = 0, 80 and 160.
			for (int y = 0; y < maxY; y += (2 * RADIUS))
				renderContext.gc.drawLine(0, y, maxX, y);
			for (int x = 0; x < maxX; x += (2 * RADIUS))
				renderContext.gc.drawLine(x, 0, x, maxY);
		}
		for(GraphEdge edge : allEdges) {
			// Selection is decided by Set.contains, so it depends on GraphEdge equality.
			drawEdge(gc, edge, selected.contains(edge));
		}
	}
	
	@Override
	public void drawNodes(final List<GraphNode> allNodes, final Set<GraphNode> selected, final GraphRenderContext renderContext) {
		GC gc = renderContext.gc;
		gc.setAntialias(SWT.ON);
		// An empty graph shows only a centred icon; for a 400-wide canvas and a 64-wide image, x =
		// 200 - 32 = 168.
		if (allNodes.isEmpty()) {
			Image fluxIcon = CoderUIPlugin.getImage(Images.FLUX_BIG);
			ImageData imgData = fluxIcon.getImageData();
			int x = renderContext.canvasBounds.width / 2 - imgData.width / 2;
			int y = renderContext.canvasBounds.height / 2 - imgData.height / 2;
			gc.drawImage(fluxIcon, x, y);
		}
		
		for(GraphNode node : allNodes) {
			drawNode(node, gc, selected.contains(node));
		}
	}

	/**
	 * True in a ring 39 to 48 pixels from the centre. This covers the 5-pixel outline stroked at
	 * radius 40, plus a wider margin outside it.
	 */
	@Override
	public boolean nodeOutlineContains(GraphNode node, Point point) {
		double dist = MathUtil.getDistance(node.x, node.y, point.x, point.y);
		if (dist >= RADIUS - 1 && dist <= RADIUS + 8)
			return true;
		return false;
	}
	
	@Override
	public boolean nodeContains(final GraphRenderContext renderContext, final GraphNode node, final Point point) {
		// Inside means at most 35 pixels from the centre, so the outline band itself is left to
		// nodeOutlineContains.
		if (MathUtil.getDistance(node.x, node.y, point.x, point.y) <= RADIUS - NODE_OUTLINE_WIDTH)
			return true;
		return false;
	}
	
	@Override
	public boolean edgeContains(GraphRenderContext renderContext, GraphEdge edge, Point point) {
		final int x1 = edge.source.x;
		final int y1 = edge.source.y;
		final int x2 = edge.destination.x;
		final int y2 = edge.destination.y;
		// The loop circle is centred at (x + 35, y - 35), matching drawLoopEdge's arc box. A hit
		// is anywhere 30 to 40 pixels from that centre.
		if (edge.source == edge.destination) {
			float dist = (float)MathUtil.getDistance(x1 + LOOP_DIAMETER / 2, y1 - LOOP_DIAMETER / 2, point.x, point.y);
			if (dist >= (LOOP_DIAMETER / 2 - ARROW_HEAD_HALF_WIDTH) && dist <= (LOOP_DIAMETER / 2 + ARROW_HEAD_HALF_WIDTH))
				return true;
		} else {
			// The tested segment runs from 44 pixels past the source centre to 38 pixels before
			// the destination centre. A box around it, widened by 5, bounds the test to the
			// segment, because ptLineDist measures to the infinite line.
			float length = (float)MathUtil.getDistance(x1, y1, x2, y2);
			Point startLine = MathUtil.getPointOnLine(length, 44f, x1, y1, x2, y2);
			Point endLine = MathUtil.getPointOnLine(length, 38f, x2, y2, x1, y1);
			if (((startLine.x >= endLine.x && (point.x <= startLine.x + ARROW_HEAD_HALF_WIDTH && point.x >= endLine.x - ARROW_HEAD_HALF_WIDTH))
					|| (startLine.x < endLine.x && (point.x >= startLine.x - ARROW_HEAD_HALF_WIDTH && point.x <= endLine.x + ARROW_HEAD_HALF_WIDTH)))
					&& ((startLine.y >= endLine.y && (point.y <= startLine.y + ARROW_HEAD_HALF_WIDTH && point.y >= endLine.y - ARROW_HEAD_HALF_WIDTH))
					|| (startLine.y < endLine.y && (point.y >= startLine.y - ARROW_HEAD_HALF_WIDTH && point.y <= endLine.y + ARROW_HEAD_HALF_WIDTH)))) {
				Line2D.Float line = new Line2D.Float(startLine.x, startLine.y, endLine.x, endLine.y);
				if (line.ptLineDist(point.x, point.y) <= ARROW_HEAD_HALF_WIDTH)
					return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean edgeHeadContains(GraphRenderContext renderContext, GraphEdge edge, Point point) {
		final int x1 = edge.source.x;
		final int y1 = edge.source.y;
		final int x2 = edge.destination.x;
		final int y2 = edge.destination.y;
		if (edge.source == edge.destination) {
			// A loop's arrow tip is drawn at (x + 6, y - 40); a hit is any point within a 40 by 40
			// square around it.
			Point endLine = new Point(x1 + ARROW_HEAD_HALF_WIDTH + 1, y1 - RADIUS);
			if (Math.abs(endLine.x - point.x) <= 20 && Math.abs(endLine.y - point.y) <= 20)
				return true;
		} else {
			float length = (float)MathUtil.getDistance(x1, y1, x2, y2);
			// The tip of a non-dragged arrow sits on the destination circle, RADIUS back from its
			// centre.
			Point endLine = MathUtil.getPointOnLine(length, RADIUS, x2, y2, x1, y1);
			if (Math.abs(endLine.x - point.x) <= 20 && Math.abs(endLine.y - point.y) <= 20)
				return true;		
		}
		return false;
	}
	
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
	
	public boolean isShowGrid() {
		return showGrid;
	}

	private void drawNode(final GraphNode node, GC gc, final boolean selected) {
		final int x = node.x;
		final int y = node.y;
		
		// Four 70-degree arcs start 90 degrees apart, leaving four 20-degree gaps in the outline;
		// each moveTo starts a new subpath before the next arc.
		Path path = new Path(gc.getDevice());
		path.addArc(x-RADIUS, y-RADIUS, DIAMETER, DIAMETER, 10, 70);
		path.moveTo(x, y);
		path.addArc(x-RADIUS, y-RADIUS, DIAMETER, DIAMETER, 100, 70);
		path.moveTo(x, y);
		path.addArc(x-RADIUS, y-RADIUS, DIAMETER, DIAMETER, 190, 70);
		path.moveTo(x, y);
		path.addArc(x-RADIUS, y-RADIUS, DIAMETER, DIAMETER, 280, 70);
		
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setLineJoin(SWT.JOIN_ROUND);
		gc.setLineWidth(NODE_OUTLINE_WIDTH);
		// Priority: selected, then a node with no edges (terminal colour), then the start state,
		// then the plain colour. The start-state test casts node.element to FluxStateObservable
		// and compares its name with its parent's start state.
		if (selected)
			gc.setForeground(this.nodeSelectedOutlineColor);
		else if (node.edges.isEmpty())
			gc.setForeground(this.endNodeOutlineColor);
		else if (Objects.equals(((FluxStateObservable)node.element).getFluxParent().getStartState(), ((FluxStateObservable)node.element).getName()))
			gc.setForeground(this.startNodeOutlineColor);
		else
			gc.setForeground(this.nodeOutlineColor);
		gc.drawPath(path);
		path.dispose();
		
		// The node image is drawn at half opacity, scaled to 38 by 38 and centred; the previous
		// alpha is restored so later drawing is opaque.
		if (node.image != null) {
			final int oldAlpha = gc.getAlpha();
			gc.setAlpha(127);
			ImageData imgData = node.image.getImageData();
			int imgWidth = RADIUS - 2;
			int imgHeight = RADIUS - 2;
			gc.drawImage(node.image, 0, 0, imgData.width, imgData.height, x - imgWidth / 2, y - imgHeight / 2, imgWidth, imgHeight);
			gc.setAlpha(oldAlpha);
		}
		
		drawNodeDecorationImages(node, gc);
		drawNodeLabel(node, gc);
	}
	
	private void drawNodeDecorationImages(final GraphNode node, GC gc) {
		// Each decoration is centred 44 pixels from the node centre (40 + 2 + 2), just outside the
		// outline, at the angle getAngle gives.
		node.decorationImages.forEach((Integer pos, Image image) -> {
			int angle = getAngle(pos);
			int x1 = (int)(node.x + (RADIUS + NODE_OUTLINE_WIDTH / 2 + 2) * Math.cos(Math.toRadians(angle)));
			int y1 = (int)(node.y + (RADIUS + NODE_OUTLINE_WIDTH / 2 + 2) * Math.sin(Math.toRadians(angle)));
			ImageData imgData = image.getImageData();
			gc.drawImage(image, 0, 0, imgData.width, imgData.height, x1 - imgData.width / 2, y1 - imgData.height / 2, imgData.width, imgData.height);
		});
	}

	private void drawNodeLabel(final GraphNode node, GC gc) {
		String label = node.label;
		final int x = node.x;
		final int y = node.y;
		if (StringUtils.isBlank(label))
			return;
		// Number of average-width characters that fit in 80 pixels; with an average width of 7,
		// that is 11.
		int maxChar = DIAMETER / gc.getFontMetrics().getAverageCharWidth();
		gc.setForeground(this.nodeLabelColor);
		if (label.length() > maxChar) {
			// The wrapped text uses "/" as its break marker and is then split on it, so any "/"
			// already in the label also starts a new line.
			String[] tokens = WordUtil.wrap(label, maxChar, "/", true, "[\\s+A-Z]").split("[/]");
			int labelY = y;
			Point[] stringSizes = new Point[tokens.length];
			int totalHeight = 0;
			for (int i = 0; i < tokens.length; ++i) {
				stringSizes[i] = FontUtil.getSize(gc, tokens[i]);
				totalHeight += stringSizes[i].y;
			}
			labelY -= (totalHeight / 2);
			for (int i = 0; i < tokens.length; ++i) {
				int labelX = x - stringSizes[i].x / 2;
				gc.drawString(tokens[i], labelX, labelY, true);
				labelY += stringSizes[i].y;
			}
		} else {
			Point stringSize = FontUtil.getSize(gc, label);
			int labelX = x - stringSize.x / 2;
			int labelY = y - stringSize.y / 2;
			gc.drawString(label, labelX, labelY, true);
		}
	}
	
	private void drawEdge(GC gc, final GraphEdge edge, final boolean selected) {
		final int x1 = edge.source.x;
		final int y1 = edge.source.y;
		final int x2 = edge.destination.x;
		final int y2 = edge.destination.y;
		gc.setLineWidth(EDGE_LINE_WIDTH);
		gc.setLineStyle(SWT.LINE_SOLID);
		gc.setLineCap(SWT.CAP_FLAT);
		gc.setLineJoin(SWT.JOIN_ROUND);
			
		// The background is set too because fillPath, used for the arrow heads, paints with the
		// background colour.
		if (selected) {
			gc.setForeground(this.edgeLineSelectedColor);
			gc.setBackground(this.edgeLineSelectedColor);
		} else {
			gc.setForeground(this.edgeLineColor);
			gc.setBackground(this.edgeLineColor);
		}
		
		// A drag whose end lies inside the source node's bounds is previewed as a loop.
		boolean loopEdge = edge.source == edge.destination || (edge.dragged && edge.source.bounds.contains(edge.destination.x, edge.destination.y));
		if (edge.source == edge.destination)
			loopEdge = true;
		
		if (loopEdge)
			drawLoopEdge(edge, gc, x1, y1);
		else
			drawStraightEdge(edge, gc, x1, y1, x2, y2);
	}

	private void drawStraightEdge(final GraphEdge edge, GC gc, final int x1, final int y1, final int x2, final int y2) {
		// The anchor is drawn by default, FluxEdgeLayoutData can turn it off, and dragging always
		// turns it on.
		boolean drawAnchor = true;
		if (edge.layoutData instanceof FluxEdgeLayoutData)
			drawAnchor = ((FluxEdgeLayoutData)edge.layoutData).drawEdgeAnchor;
		if (edge.dragged)
			drawAnchor = true;
		final float length = (float)MathUtil.getDistance(x1, y1, x2, y2);
		// The line starts 50 pixels from the source centre, clear of the node outline.
		Point startLine = MathUtil.getPointOnLine(length, 50f, x1, y1, x2, y2);
		Point endLine = null;
		Point headPos = null;
		// A dragged edge ends at the cursor, so its tip is the endpoint itself. Otherwise the tip
		// sits on the destination circle and the line stops 14 pixels short of it. For edges
		// shorter than 54 that gap is dropped; at length 50, a non-dragged line ends 40 from the
		// destination centre.
		if (edge.dragged) {
			endLine = MathUtil.getPointOnLine(length, length < RADIUS + ARROW_HEAD_HEIGHT ? 0 : ARROW_HEAD_HEIGHT, x2, y2, x1, y1);
			headPos = new Point(x2, y2);
		} else {
			endLine = MathUtil.getPointOnLine(length, RADIUS + (length < RADIUS + ARROW_HEAD_HEIGHT ? 0 : ARROW_HEAD_HEIGHT), x2, y2, x1, y1);
			headPos = MathUtil.getPointOnLine(length, RADIUS, x2, y2, x1, y1);
		}
		
		double dx = (x2 - x1);
		double dy = (y2 - y1);
		// SWT arc angles run counter-clockwise while screen y grows downward, so this angle is
		// negated when it rotates the anchor arc.
		final int angle = (int)Math.toDegrees(Math.atan2(dy, dx));
		double normX = dx / length;
		double normY = dy / length;
		// Scaling the unit direction by 5 and swapping its components gives the perpendicular
		// offset. The two wing points lie 5 pixels either side of the line end, and with the tip
		// they form the filled triangle.
		double xPerp = ARROW_HEAD_HALF_WIDTH * normX;
		double yPerp = ARROW_HEAD_HALF_WIDTH * normY;
		double wingX1 = endLine.x + yPerp;
		double wingY1 = endLine.y - xPerp;
		double wingX2 = endLine.x - yPerp;
		double wingY2 = endLine.y + xPerp;
		
		final Path linePath = new Path(Display.getCurrent());
		linePath.moveTo(startLine.x, startLine.y);
		linePath.lineTo(endLine.x, endLine.y);
		gc.drawPath(linePath);
		linePath.dispose();
		
		final Path arrowPath = new Path(Display.getCurrent());
		if (drawAnchor) {
			// The anchor is a filled 207-degree arc, 14 pixels across, centred 44 pixels from the
			// source and turned to face along the edge.
			Point anchorPos = MathUtil.getPointOnLine(length, 44f, x1, y1, x2, y2);
			arrowPath.addArc(anchorPos.x - ARROW_HEAD_HEIGHT / 2, anchorPos.y - ARROW_HEAD_HEIGHT / 2, ARROW_HEAD_HEIGHT, ARROW_HEAD_HEIGHT, -angle -(180 - 78), 180 + 27);
		}
		arrowPath.moveTo((float)wingX1, (float)wingY1);
		arrowPath.lineTo((float)wingX2, (float)wingY2);
		arrowPath.lineTo(headPos.x, headPos.y);
		gc.fillPath(arrowPath);
		arrowPath.dispose();
		
		if (StringUtils.isNotBlank(edge.label) || edge.image != null) {
			// The label sits half the free length from the source, clamped to 60 to 150 pixels.
			// Length 300 gives 130, and length 100 gives 30, raised to 60.
			float segmentLength = (int)(length - RADIUS) / 2;
			Point labelPos = MathUtil.getPointOnLine(length, Math.max(60, Math.min(150, (int)segmentLength)), x1, y1, x2, y2);
			drawEdgeLabel(edge, labelPos, gc);
		}
	}

	private void drawLoopEdge(final GraphEdge edge, GC gc, final int x, final int y) {
		final Path linePath = new Path(gc.getDevice());
		// The box (x, y - 70, 70, 70) puts the loop above and right of the node centre; the arc
		// starts at 280 degrees and sweeps 230 degrees.
		linePath.addArc(x, y - LOOP_DIAMETER,
				LOOP_DIAMETER, LOOP_DIAMETER, 140 + 140, 360 - 130);
		gc.drawPath(linePath);
		linePath.dispose();
				
		final Path arrowPath = new Path(Display.getCurrent());
		final Point anchorPos = new Point(x + RADIUS, y);
		// The anchor sits at the node's right edge (x + 40, y). Its box is offset by the
		// half-width 5 rather than half its 14-pixel height.
		arrowPath.addArc(anchorPos.x - ARROW_HEAD_HALF_WIDTH, anchorPos.y - ARROW_HEAD_HEIGHT / 2, ARROW_HEAD_HEIGHT, ARROW_HEAD_HEIGHT, -(180 - 78), 180 + 27);
		// The tip (x + 6, y - 40) is on the top of the node and points down, with a 10-pixel base
		// 14 pixels above. This is the point edgeHeadContains tests.
		arrowPath.moveTo(x + ARROW_HEAD_HALF_WIDTH + 1, y - RADIUS);
		arrowPath.lineTo(x + ARROW_HEAD_HALF_WIDTH + 1 - ARROW_HEAD_HALF_WIDTH, y - RADIUS - ARROW_HEAD_HEIGHT);
		arrowPath.lineTo(x + ARROW_HEAD_HALF_WIDTH + 1 + ARROW_HEAD_HALF_WIDTH, y - RADIUS - ARROW_HEAD_HEIGHT);
		gc.fillPath(arrowPath);
		arrowPath.dispose();
		
		if (StringUtils.isNotBlank(edge.label) || edge.image != null) {
			// Loop labels are placed at a fixed spot, (x + 60, y - 50).
			Point labelPos = new Point(x + LOOP_DIAMETER - 10, y - LOOP_DIAMETER + 20);
			drawEdgeLabel(edge, labelPos, gc);
		}
	}

	private void drawEdgeLabel(final GraphEdge edge, Point labelPos, GC gc) {
		ImageData imgData = null;
		if (edge.image != null) {
			imgData = edge.image.getImageData(); 
			// labelPos is modified in place. The text moves left by half the image width plus 2,
			// and after the text is drawn x moves to its right end, so the image follows 4 pixels
			// after it.
			labelPos.x -= imgData.width / 2 + 2;
		}
		if (StringUtils.isNotBlank(edge.label)) {
			gc.setForeground(this.edgeLabelColor);
			Point stringSize = FontUtil.getSize(gc, edge.label);
			// The text is raised 8 pixels above labelPos and drawn with a transparent background.
			gc.drawString(edge.label, labelPos.x - stringSize.x / 2, labelPos.y - 8 - stringSize.y / 2, true);
			labelPos.x += stringSize.x / 2;
		}
		if (imgData != null)
			gc.drawImage(edge.image, labelPos.x + 4, labelPos.y - 4 - (int)(imgData.height / 1.5));
	}
	
	/**
	 * Maps SWT side constants, and OR-ed corner pairs, to screen angles where y grows downward, so
	 * 90 is below the node. Any other value gives 0, the right side.
	 */
	private int getAngle(int position) {
		switch (position) {
		case SWT.TOP:
			return 270;
		case SWT.BOTTOM:
			return 90;
		case SWT.LEFT:
			return 180;
		case SWT.RIGHT:
			return 0;
		case SWT.LEFT | SWT.BOTTOM:
			return 135;
		case SWT.RIGHT | SWT.BOTTOM:
			return 45;
		case SWT.LEFT | SWT.TOP:
			return 225;
		case SWT.RIGHT | SWT.TOP:
			return 315;
		}
		return 0;
	}
}
