/*
 * Stand-in for libmegjb, the native library of the AndGame channel's sign-in and billing SDK, which
 * is not rebuilt. HLApplication loads it for that channel (System.loadLibrary("megjb")); no Java
 * code of the game calls into it. This one loads and does nothing. The Maven build compiles it with
 * gcc for the machine (Arm or x86) into target/native, which the tests and the start take as their
 * java.library.path.
 */

/* JNI_OnLoad: the JVM calls it as the library loads; it asks for JNI 1.6 and sets up nothing. */
int JNI_OnLoad(void *vm, void *reserved)
{
	return 0x00010006;
}
