/*
 * Maps Java objects of many types to their script-side wrappers through static overloads that all
 * share the name wrap. Java picks the overload from the compile-time type of the first argument,
 * so an argument declared only as a supertype or Object matches none of them. Each overload
 * ignores the Rhino Context, scope, static type and WrapFactory it receives. It only constructs a
 * new wrapper around the given object, so wrapping one object twice yields two distinct wrapper
 * instances.
 */
package co.taltevio.weltalia.wrappers.factory;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrapFactory;

/**
 * Has no fields and no instance methods, so it is used only through its static overloads. Their
 * identical five-parameter shape lets callers invoke any of them the same way whatever type they
 * hold.
 */
public class CustomWrappersGen {
  /**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.BooleanField}
 */
  public static co.taltevio.weltalia.wrappers.BooleanFieldWrapper wrap(co.taltevio.weltalia.fields.BooleanField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // No null check happens here; a null argument is passed to the wrapper constructor as is.
    return new co.taltevio.weltalia.wrappers.BooleanFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.SelectField}
 */
  public static co.taltevio.weltalia.wrappers.SelectFieldWrapper wrap(co.taltevio.weltalia.fields.SelectField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Only the first parameter's type differs between overloads, and that type alone decides which
    // one the compiler binds a call to.
    return new co.taltevio.weltalia.wrappers.SelectFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.CarouselField}
 */
  public static co.taltevio.weltalia.wrappers.CarouselFieldWrapper wrap(co.taltevio.weltalia.fields.CarouselField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // A new wrapper is built on every call; nothing here caches or reuses one wrapper per field.
    return new co.taltevio.weltalia.wrappers.CarouselFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.GraphField}
 */
  public static co.taltevio.weltalia.wrappers.GraphFieldWrapper wrap(co.taltevio.weltalia.fields.GraphField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.GraphFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.SeparatorField}
 */
  public static co.taltevio.weltalia.wrappers.SeparatorFieldWrapper wrap(co.taltevio.weltalia.fields.SeparatorField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.SeparatorFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.GroupField}
 */
  public static co.taltevio.weltalia.wrappers.GroupFieldWrapper wrap(co.taltevio.weltalia.fields.GroupField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.GroupFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.FieldFactory}
 */
  public static co.taltevio.weltalia.wrappers.FieldFactoryWrapper wrap(co.taltevio.weltalia.fields.FieldFactory field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // The parameter keeps the name field here as in most overloads; its declared type is what
    // matters for overload selection.
    return new co.taltevio.weltalia.wrappers.FieldFactoryWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.RichTextField}
 */
  public static co.taltevio.weltalia.wrappers.RichTextFieldWrapper wrap(co.taltevio.weltalia.fields.RichTextField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.RichTextFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.ImageField}
 */
  public static co.taltevio.weltalia.wrappers.ImageFieldWrapper wrap(co.taltevio.weltalia.fields.ImageField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.ImageFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.TextField}
 */
  public static co.taltevio.weltalia.wrappers.TextFieldWrapper wrap(co.taltevio.weltalia.fields.TextField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // If one listed type extended another, a call would bind to the overload for the most specific
    // compile-time type of the argument, not the runtime type.
    return new co.taltevio.weltalia.wrappers.TextFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.BusinessCardField}
 */
  public static co.taltevio.weltalia.wrappers.BusinessCardFieldWrapper wrap(co.taltevio.weltalia.fields.BusinessCardField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.BusinessCardFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.InputField}
 */
  public static co.taltevio.weltalia.wrappers.InputFieldWrapper wrap(co.taltevio.weltalia.fields.InputField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Each wrapper class used here must have a public one-argument constructor accepting exactly
    // this type, or the class fails to compile.
    return new co.taltevio.weltalia.wrappers.InputFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.TableField}
 */
  public static co.taltevio.weltalia.wrappers.TableFieldWrapper wrap(co.taltevio.weltalia.fields.TableField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.TableFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.DateField}
 */
  public static co.taltevio.weltalia.wrappers.DateFieldWrapper wrap(co.taltevio.weltalia.fields.DateField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.DateFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fields.ActionField}
 */
  public static co.taltevio.weltalia.wrappers.ActionFieldWrapper wrap(co.taltevio.weltalia.fields.ActionField field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.ActionFieldWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.models.Badge}
 */
  public static co.taltevio.weltalia.wrappers.BadgeWrapper wrap(co.taltevio.weltalia.models.Badge model, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Model types follow the same pattern as the field types above, with the parameter named
    // model.
    return new co.taltevio.weltalia.wrappers.BadgeWrapper(model);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.models.CardAction}
 */
  public static co.taltevio.weltalia.wrappers.CardActionWrapper wrap(co.taltevio.weltalia.models.CardAction model, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.CardActionWrapper(model);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.resource.FileResource}
 */
  public static co.taltevio.weltalia.wrappers.FileResourceWrapper wrap(co.taltevio.weltalia.resource.FileResource file, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // The resource overload builds a FileResourceWrapper the same way, with no use of the scope or
    // WrapFactory.
    return new co.taltevio.weltalia.wrappers.FileResourceWrapper(file);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.jsexposed.AttachmentsModule}
 */
  public static co.taltevio.weltalia.wrappers.AttachmentsModuleWrapper wrap(co.taltevio.weltalia.jsexposed.AttachmentsModule module, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // The jsexposed module types are wrapped the same way; the module object itself is what the
    // wrapper receives.
    return new co.taltevio.weltalia.wrappers.AttachmentsModuleWrapper(module);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.jsexposed.FunctionsHandler}
 */
  public static co.taltevio.weltalia.wrappers.FunctionsHandlerWrapper wrap(co.taltevio.weltalia.jsexposed.FunctionsHandler module, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.FunctionsHandlerWrapper(module);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.dialogs.WeltaliaDialog}
 */
  public static co.taltevio.weltalia.wrappers.WeltaliaDialogWrapper wrap(co.taltevio.weltalia.dialogs.WeltaliaDialog dialog, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Dialog instances get a WeltaliaDialogWrapper built directly around the dialog.
    return new co.taltevio.weltalia.wrappers.WeltaliaDialogWrapper(dialog);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.dialogs.DialogFactory}
 */
  public static co.taltevio.weltalia.wrappers.DialogFactoryWrapper wrap(co.taltevio.weltalia.dialogs.DialogFactory field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // The dialog factory overload mirrors the field factory one above, producing its own wrapper
    // type.
    return new co.taltevio.weltalia.wrappers.DialogFactoryWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.GridFragment}
 */
  public static co.taltevio.weltalia.wrappers.GridFragmentWrapper wrap(co.taltevio.weltalia.fragments.GridFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // From here to the end the overloads cover fragment types, each paired with a wrapper class
    // named after it.
    return new co.taltevio.weltalia.wrappers.GridFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.ContainerCardFragment}
 */
  public static co.taltevio.weltalia.wrappers.ContainerCardFragmentWrapper wrap(co.taltevio.weltalia.fragments.ContainerCardFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.ContainerCardFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.GalleryOverviewFragment}
 */
  public static co.taltevio.weltalia.wrappers.GalleryOverviewFragmentWrapper wrap(co.taltevio.weltalia.fragments.GalleryOverviewFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.GalleryOverviewFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.LinearFragment}
 */
  public static co.taltevio.weltalia.wrappers.LinearFragmentWrapper wrap(co.taltevio.weltalia.fragments.LinearFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.LinearFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.WebViewFragment}
 */
  public static co.taltevio.weltalia.wrappers.WebViewFragmentWrapper wrap(co.taltevio.weltalia.fragments.WebViewFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.WebViewFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.VideoConferenceFragment}
 */
  public static co.taltevio.weltalia.wrappers.VideoConferenceFragmentWrapper wrap(co.taltevio.weltalia.fragments.VideoConferenceFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.VideoConferenceFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.HomeFragment}
 */
  public static co.taltevio.weltalia.wrappers.HomeFragmentWrapper wrap(co.taltevio.weltalia.fragments.HomeFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.HomeFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.ListCardFragment}
 */
  public static co.taltevio.weltalia.wrappers.ListCardFragmentWrapper wrap(co.taltevio.weltalia.fragments.ListCardFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Feeds ListCardFragmentWrapper, whose constructor passes the fragment to BaseFragmentWrapper
    // and also keeps it for unwrap and the list calls.
    return new co.taltevio.weltalia.wrappers.ListCardFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.GalleryFragment}
 */
  public static co.taltevio.weltalia.wrappers.GalleryFragmentWrapper wrap(co.taltevio.weltalia.fragments.GalleryFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.GalleryFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.TabbedFragment}
 */
  public static co.taltevio.weltalia.wrappers.TabbedFragmentWrapper wrap(co.taltevio.weltalia.fragments.TabbedFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.TabbedFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.FilePresenterDetailsFragment}
 */
  public static co.taltevio.weltalia.wrappers.FilePresenterDetailsFragmentWrapper wrap(co.taltevio.weltalia.fragments.FilePresenterDetailsFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // As with the other fragments, the staticType argument plays no part in choosing or building
    // the wrapper.
    return new co.taltevio.weltalia.wrappers.FilePresenterDetailsFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.ImageVideoRecorderFragment}
 */
  public static co.taltevio.weltalia.wrappers.ImageVideoRecorderFragmentWrapper wrap(co.taltevio.weltalia.fragments.ImageVideoRecorderFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.ImageVideoRecorderFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.DefaultFragment}
 */
  public static co.taltevio.weltalia.wrappers.DefaultFragmentWrapper wrap(co.taltevio.weltalia.fragments.DefaultFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.DefaultFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.AudioRecorderFragment}
 */
  public static co.taltevio.weltalia.wrappers.AudioRecorderFragmentWrapper wrap(co.taltevio.weltalia.fragments.AudioRecorderFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    return new co.taltevio.weltalia.wrappers.AudioRecorderFragmentWrapper(field);
  }
/**
 * Generates wrapper for {@link co.taltevio.weltalia.fragments.NavigationDrawerFragment}
 */
  public static co.taltevio.weltalia.wrappers.NavigationDrawerFragmentWrapper wrap(co.taltevio.weltalia.fragments.NavigationDrawerFragment field, Context cx, Scriptable scope, Class staticType, WrapFactory wf){
    // Adding a wrappable type means adding an overload of this same shape. Callers only bind to
    // the overloads present when they are compiled.
    return new co.taltevio.weltalia.wrappers.NavigationDrawerFragmentWrapper(field);
  }
}
