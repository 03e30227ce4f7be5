package scriptAPI;

/**
 * Holder of the engine names that callers reach as scriptAPI.Renderer.X: each nested class is an
 * alias of the one class in scriptAPI.core.
 */
public class Renderer {
   // Drawing side.
   public static class Graphics extends scriptAPI.core.Graphics {}
   public static class ImageDrawer extends scriptAPI.core.ImageDrawer {}
   public static class Screen extends scriptAPI.core.Screen {}
   public static final scriptAPI.core.Graphics graphics = new scriptAPI.core.Graphics();

   // Data and input side.
   public static class DataReader extends scriptAPI.core.DataReader {}
   public static class Storage extends scriptAPI.core.DataReader {}
   public static class StreamStore extends scriptAPI.core.DataReader {}
   public static class InputState extends scriptAPI.core.InputState {}
   public static class Input extends scriptAPI.core.InputState {}
   public static class TextInput extends scriptAPI.core.InputState {}
   // Used as Renderer.inputState.isKeyPressed(...): a type name, so the calls stay static.
   public static class inputState extends scriptAPI.core.InputState {}
   public static class ScreenInfo extends scriptAPI.core.ScreenInfo {}
   public static class Device extends scriptAPI.core.ScreenInfo {}
   public static class Console extends scriptAPI.core.ScreenInfo {}
   // The engine clock, not the game's valneRen.Clock.
   public static class Clock extends scriptAPI.core.ScreenInfo {}
   public static class AppState extends scriptAPI.core.AppState {}
   public static class BufferLib extends scriptAPI.core.BufferLib {}
   public static class MathUtil extends scriptAPI.core.BufferLib {}
   public static class StringLib extends scriptAPI.core.BufferLib {}

}
