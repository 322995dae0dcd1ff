package tb.sccengine.scc.whiteboard;

import android.graphics.Rect;

/**
 * setBrushColor takes the color as a String, while SccStroke.color is an int.
 */
public interface SccAnnotationKit {
    // 设置画笔类型 参见 SccAnnotationType
    public	int	setCurType(int type);

    // 设置画笔颜色
    public	int	setBrushColor(String color);

    // 设置画笔尺寸
    public	int	setBrushWidth(int width);

    // 删除选定的注释
    public	int	removeCurSelObject();

    // 撤销
    public	int	undo();

    // 恢复
    public	int	redo();

    // 增加图片
    public	int	addImage(String	path, Rect rect);

    // 保存图片
    public	int	saveAnnotation(String dest);

    // 清除指定类型注释
    public	int	clear(int type);

    // 缩放
    public	int	setZoom(int	zoom);
}
