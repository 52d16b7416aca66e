/*
 * Resolves a guideline widget's single anchor node inside a graph of resolution anchors.
 * measureVertical picks what the anchor hangs from, either the parent's start node with offset
 * guideBegin or its end node with offset -guideEnd, or marks it wrapAround, then links the
 * parent's matching start and end nodes to it through connect. Once the anchor is resolved, update
 * places it at a fraction of its first dependency's offset. measureHorizontal copies the resolved
 * offset back into the parent's resolvedX or resolvedY, chosen by orientation.
 */
package app.core;

public final class AnchorRule extends ConstraintWidgetState {
    @Override
    public final boolean isMeasureComplete() {
        return false;
    }

    public AnchorRule(LayoutWidget layoutWidget) {
        super(layoutWidget);
    }

    /**
     * Adds a two-way edge: the given anchor becomes a dependent of startNode, and startNode
     * becomes one of its dependencies.
     */
    public final void connect(ResolutionAnchor resolutionAnchor) {
        ResolutionAnchor start = this.startNode;
        start.dependents.add(resolutionAnchor);
        resolutionAnchor.dependencies.add(start);
    }

    @Override
    public final void update(ResolutionSolver node) {
        ResolutionAnchor anchor = this.startNode;
        // Only a resolved but not yet finalized anchor is repositioned, and this needs at least
        // one dependency.
        if(anchor.resolved && !anchor.finalized) {
            // Adding 0.5 before the int cast rounds to the nearest pixel; for example an offset of
            // 203 with guidePercent 0.25 gives 50.75 + 0.5, which truncates to 51.
            int position = (int)(((ResolutionAnchor)anchor.dependencies.get(0)).resolvedOffset * ((GuidelineWidget)this.parent).guidePercent + 0.5f);
            anchor.resolve(position);
        }
    }

    @Override
    public final void measureHorizontal() {
        LayoutWidget widget = this.parent;
        if(((GuidelineWidget)widget).orientation == 1) {
            widget.resolvedX = this.startNode.resolvedOffset;
            return;
        }
        widget.resolvedY = this.startNode.resolvedOffset;
    }

    @Override
    public final void measureVertical() {
        GuidelineWidget guideline = (GuidelineWidget)this.parent;
        int begin = guideline.guideBegin;
        int end = guideline.guideEnd;
        int orientation = guideline.orientation;
        ResolutionAnchor anchor = this.startNode;
        if(orientation == 1) {
            // A value of -1 means unset, so guideBegin wins when both are set.
            if(begin != -1) {
                anchor.dependencies.add(this.parent.resolutionStates.horizontal.startNode);
                this.parent.resolutionStates.horizontal.startNode.dependents.add(anchor);
                anchor.offset = begin;
            }
            else if(end != -1) {
                anchor.dependencies.add(this.parent.resolutionStates.horizontal.endNode);
                this.parent.resolutionStates.horizontal.endNode.dependents.add(anchor);
                // The offset is negated so the guide is measured back from the end node.
                anchor.offset = -end;
            }
            else {
                // With neither guideBegin nor guideEnd set, the anchor is flagged wrapAround and
                // still hangs from the end node, with no offset assigned here.
                anchor.wrapAround = true;
                anchor.dependencies.add(this.parent.resolutionStates.horizontal.endNode);
                this.parent.resolutionStates.horizontal.endNode.dependents.add(anchor);
            }
            this.connect(this.parent.horizontal.startNode);
            this.connect(this.parent.horizontal.endNode);
            return;
        }
        if(begin != -1) {
            anchor.dependencies.add(this.parent.resolutionStates.vertical.startNode);
            this.parent.resolutionStates.vertical.startNode.dependents.add(anchor);
            anchor.offset = begin;
        }
        else if(end != -1) {
            anchor.dependencies.add(this.parent.resolutionStates.vertical.endNode);
            this.parent.resolutionStates.vertical.endNode.dependents.add(anchor);
            anchor.offset = -end;
        }
        else {
            anchor.wrapAround = true;
            anchor.dependencies.add(this.parent.resolutionStates.vertical.endNode);
            this.parent.resolutionStates.vertical.endNode.dependents.add(anchor);
        }
        this.connect(this.parent.vertical.startNode);
        this.connect(this.parent.vertical.endNode);
    }

    @Override
    public final void resolveTargets() {
        this.startNode.reset();
    }
}
