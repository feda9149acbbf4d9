package brinetec.geometry;

public class GeometryUtil extends brinetec.base.AppBase
{
}
