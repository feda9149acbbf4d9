package brinetec.editor2;

import brinetec.base.Element;

/**
 * Grid entry: a preview frame index and the grid's two dimensions.
 */
public final class GridSize extends Element {
   /**
    * MapScreen passes this to the preview board's setFrame.
    */
   public int frame;
   public int width;
   public int height;
}
