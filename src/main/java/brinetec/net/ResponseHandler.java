package brinetec.net;

public class ResponseHandler extends brinetec.base.Element {
}
