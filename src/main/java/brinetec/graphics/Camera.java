package brinetec.graphics;

public class Camera extends brinetec.base.AppBase
{
}
