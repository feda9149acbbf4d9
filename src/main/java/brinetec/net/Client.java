package brinetec.net;

public class Client extends brinetec.base.Element {
}
