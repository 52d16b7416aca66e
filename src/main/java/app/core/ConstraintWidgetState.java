/*
 * Each subclass instance tracks one widget's layout along one orientation through a start node, an
 * end node and a resolved size, wired into a dependency graph. The static helpers map a
 * LayoutAnchor's target to the matching node on the target widget's horizontal or vertical run.
 * The connect methods record each link in both directions: the target on the depending node and
 * the dependent on the target. applyConstraintsBetween runs once both anchor nodes are resolved.
 * It derives the size from the match-constraint mode if that is still unknown, then places start
 * and end using the widget's bias.
 */
package app.core;

/**
 * Resolves the start, end and size of a widget along one orientation.
 */
public abstract class ConstraintWidgetState implements NodeDependency {
	/**
	 * Size along this run's orientation; connectWithNodes adds it as an extra target of a start
	 * node.
	 */
	public final ResolutionDimension resolvedDimension = new ResolutionDimension(this);
	public int offset = 0;
	public boolean resolved = false;
	public LayoutFrame frame;
	public SizeMode dimensionBehavior;
	/**
	 * Read by applyConstraintsBetween: 0 fills the space between anchors, 1 uses wrapValue capped
	 * by that space, 2 takes a percent of the parent's size, and 3 follows the other orientation
	 * through the ratio.
	 */
	public int matchConstraintType;
	public LayoutWidget parent;
	/**
	 * Start and end positions of the widget on this axis, resolved together by
	 * applyConstraintsBetween.
	 */
	public final ResolutionAnchor startNode = new ResolutionAnchor(this);
	public final ResolutionAnchor endNode = new ResolutionAnchor(this);
	public int runGroup = 1;

	public ConstraintWidgetState(LayoutWidget layoutWidget) {
		this.parent = layoutWidget;
	}

	/**
	 * Connect two nodes with a new target and a margin
	 *
	 * @param start start node
	 * @param target target node
	 * @param margin margin to the target
	 */
	public static void connectNodes(ResolutionAnchor start, ResolutionAnchor target, int margin) {
		// Overwrites any previous margin, so a node keeps one margin even if it gains several
		// targets.
		start.targets.add(target);
		start.margin = margin;
		target.dependents.add(start);
	}

	public static ResolutionAnchor getAnchorNode(LayoutAnchor layoutAnchor) {
		LayoutAnchor target = layoutAnchor.target;
		if (target != null) {
			LayoutWidget widget = target.owner;
			// Anchor type ordinals 1 to 5 map to horizontal start, vertical start, horizontal end,
			// vertical end and vertical baseline; any other ordinal, or a missing target, gives
			// null.
			int type = ListUtils.ordinalOf(target.type);
			switch (type) {
				case 1:
					return widget.horizontalRun.startNode;
				case 2:
					return widget.verticalRun.startNode;
				case 3:
					return widget.horizontalRun.endNode;
				case 4:
					return widget.verticalRun.endNode;
				case 5:
					return widget.verticalRun.baselineNode;
			}
		}
		return null;
	}

	public static ResolutionAnchor getTargetNodeAt(LayoutAnchor layoutAnchor, int margin) {
		LayoutAnchor target = layoutAnchor.target;
		if (target != null) {
			LayoutWidget widget = target.owner;
			// The margin argument only selects the run: 0 takes the horizontal run and anything
			// else the vertical one. Ordinals 1 or 2 give its start node, 3 or 4 its end node, and
			// others give null.
			ConstraintWidgetState dimension = (margin == 0) ? widget.horizontalRun : widget.verticalRun;
			int type = ListUtils.ordinalOf(target.type);
			if (type == 1 || type == 2) {
				return dimension.startNode;
			} else if (type == 3 || type == 4) {
				return dimension.endNode;
			}
		}
		return null;
	}

	public final void connectWithNodes(ResolutionAnchor startNode, ResolutionAnchor targetNode,
			int margin, ResolutionDimension node) {
		// Links start to both the target node and this run's size, and stores a factor and a
		// dimension in place of a fixed margin. start is registered as a dependent of both target
		// and node.
		startNode.targets.add(targetNode);
		// Add dimension to ResolutionNode
		startNode.targets.add(this.resolvedDimension);
		startNode.marginFactor = margin;
		startNode.marginDimension = node;
		targetNode.dependents.add(startNode);
		node.dependents.add(startNode);
	}

	/**
	 * Raises the size to the widget's minimum and, when the maximum is positive, caps it there, so
	 * a max of 0 means no cap and a max below the min wins. Width is used for orientation 0 and
	 * height otherwise: 50 with minWidth 80 gives 80, and 300 with maxWidth 200 gives 200.
	 */
	public final int clampDimension(int dimension, int orientation) {
		LayoutWidget widget = this.parent;
		if (orientation == 0) {
			int max = widget.maxWidth;
			int minDimension = Math.max(widget.minWidth, dimension);
			if (max > 0) {
				minDimension = Math.min(max, minDimension);
			}
			if (minDimension != dimension) {
				dimension = minDimension;
			}
		} else {
			int max = widget.maxHeight;
			int minDimension = Math.max(widget.minHeight, dimension);
			if (max > 0) {
				minDimension = Math.min(max, minDimension);
			}
			if (minDimension != dimension) {
				dimension = minDimension;
			}
		}
		return dimension;
	}

	public abstract void measureHorizontal();
	public abstract void measureVertical();
	public abstract boolean isMeasureComplete();
	public abstract void resolveTargets();

	public long getResolvedValue() {
		ResolutionDimension resolutionDimension = this.resolvedDimension;
		long packedValue = 0L;

		// Returns 0 while the size is unresolved.
		if (resolutionDimension.resolved) {
			packedValue = resolutionDimension.value;
		}
		return packedValue;
	}

	public final void applyConstraintsBetween(LayoutAnchor anchor, LayoutAnchor target, int orientation) {
		ResolutionAnchor start = getAnchorNode(anchor);
		ResolutionAnchor end = getAnchorNode(target);
		// Returns without change until both anchored nodes have positions.
		if (!start.resolved || !end.resolved) {
			return;
		}
		int startValue = anchor.getMargin() + start.value;
		int endValue = end.value - target.getMargin();
		// Space between the anchors after margins: start 0 with margin 10 and end 200 with margin
		// 20 give 10, 180 and a target size of 170.
		int targetSize = endValue - startValue;
		ResolutionDimension resolutionDimension = this.resolvedDimension;

		// The size is derived here only while unresolved and only for match-constraint runs. In
		// other modes the run is positioned only if its size is already resolved.
		if (!resolutionDimension.resolved) {
			SizeMode sizeMode = this.dimensionBehavior;
			if (sizeMode == SizeMode.MATCH_CONSTRAINT) {
				int type = this.matchConstraintType;
				if (type != 0) {
					if (type != 1) {
						if (type != 2) {
							if (type == 3) {
								LayoutWidget layoutWidget = this.parent;
								ConstraintWidgetState horizontalRun = layoutWidget.horizontalRun;
								ConstraintWidgetState verticalRun = layoutWidget.verticalRun;
								// skipped only when both orientations are ratio constrained
								if (horizontalRun.dimensionBehavior != SizeMode.MATCH_CONSTRAINT
										|| horizontalRun.matchConstraintType != 3
										|| verticalRun.dimensionBehavior != SizeMode.MATCH_CONSTRAINT
										|| verticalRun.matchConstraintType != 3) {
									// Takes the other orientation's size. A width of 100 with
									// ratio 2 gives a height of 50 (100 / 2 + 0.5, truncated), and
									// a height of 100 gives a width of 200.
									ResolutionDimension node =
											((orientation == 0) ? layoutWidget.verticalRun : layoutWidget.horizontalRun).resolvedDimension;

									if (node.resolved) {
										float ratio = layoutWidget.dimensionRatio;
										int v = orientation == 1
												? (int) (((float) node.value / ratio) + 0.5f)
												: (int) ((float) node.value * ratio + 0.5f);
										resolutionDimension.resolve(v);
									}
								}
							}
						} else {
							LayoutWidget layoutWidget = this.parent;
							LayoutWidget parent = layoutWidget.parentWidget;
							if (parent != null) {
								ResolutionDimension node = (orientation == 0 ? parent.horizontalRun : parent.verticalRun).resolvedDimension;

								if (node.resolved) {
									float percent = (orientation == 0)
											? layoutWidget.horizontalPercent
											: layoutWidget.verticalPercent;
									// Percent of the parent run's size in the same orientation,
									// rounded and clamped: 400 at 0.25 gives 100.
									int v = (int) ((float) node.value * percent + 0.5f);
									resolutionDimension.resolve(clampDimension(v, orientation));
								}
							}
						}
					} else {
						// Uses the clamped wrap size, but never more than the space between the
						// anchors.
						resolutionDimension.resolve(Math.min(clampDimension(resolutionDimension.wrapValue, orientation), targetSize));
					}
				} else {
					// Fills the space between the anchors, kept within min and max.
					resolutionDimension.resolve(clampDimension(targetSize, orientation));
				}
			}
		}
		if (resolutionDimension.resolved) {
			int size = resolutionDimension.value;
			// A size that exactly fits puts start and end on the anchor positions.
			if (size == targetSize) {
				this.startNode.resolve(startValue);
				this.endNode.resolve(endValue);
				return;
			}
			LayoutWidget parent = this.parent;
			float bias = orientation == 0 ? parent.horizontalBias : parent.verticalBias;
			// When both anchors lead to the same node, margins are ignored and the widget is
			// centred on it: a node at 100 with size 40 starts at 80 and ends at 120.
			if (start == end) {
				startValue = start.value;
				endValue = end.value;
				bias = 0.5f;
			}
			// Spreads the spare space by bias, then rounds. Positions 10 and 180 with size 100 and
			// bias 0.5 give 10.5 + 35 = 45.5, so start is 45 and end is 145.
			this.startNode.resolve((int) (startValue + 0.5f + ((float) (endValue - startValue - size)) * bias));
			this.endNode.resolve(this.startNode.value + this.resolvedDimension.value);
		}
	}
}
