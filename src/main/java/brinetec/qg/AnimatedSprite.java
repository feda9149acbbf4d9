package brinetec.qg;

public class AnimatedSprite extends brinetec.base.AppBase
{
}
