/*
 * Turns a directory of Android layout XML files into Java source for binding classes and a binder
 * mapper. main parses each layout with parse and walks its tree with collect, which names fields
 * through camel and types them through viewClass or className. binding then writes one class per
 * layout. The list of layout names kept in main is reused to build both lookup tables of the
 * mapper, so a layout skipped there gets neither a class nor a mapper entry.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates the binding classes that the Android build's data binding would, from the plain
 * layouts: com.obsadex.ringelves.databinding.XxxBinding for each layout xxx, with one field per
 * view with an id (camelCase of the id, typed by the view's class), a nested binding for an
 * include with an id, inflate(...) and bind(view); plus the mapper DataBindingUtil looks up
 * (androidx.databinding.DataBinderMapperImpl) and the DataBindingComponent interface.
 * Usage: java GenBindings.java LAYOUT_DIR OUT_DIR
 */
public class GenBindings {
    /**
     * Package of every generated binding; its dots also become slashes to form the output
     * subdirectory.
     */
    static final String PKG = "com.obsadex.ringelves.databinding";
    /**
     * Resource class whose layout and id constants the emitted code refers to, for example R +
     * ".layout.main" for a layout named main.
     */
    static final String R = "com.szfr.kdlls.R";
    /**
     * Android XML namespace URI; collect matches android:id by this URI, not by its prefix.
     */
    static final String NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        File layoutDir = new File(args[0]);
        File out = new File(args[1]);
        File pkgDir = new File(out, PKG.replace('.', '/'));
        File dbDir = new File(out, "androidx/databinding");
        // mkdirs results are ignored; a directory that cannot be made shows up later as a failing
        // writeString.
        pkgDir.mkdirs();
        dbDir.mkdirs();
        List<String> names = new ArrayList<>();
        // Only .xml files directly inside layoutDir count; listFiles gives null when it is not a
        // readable directory, and then no binding classes are made but the interface and an empty
        // mapper are still written.
        File[] files = layoutDir.listFiles((d, n) -> n.endsWith(".xml"));
        if (files != null) {
            for (File f : files) {
                // replace removes every ".xml" occurrence, not just the suffix; the result is used
                // as the R.layout constant name.
                String name = f.getName().replace(".xml", "");
                Element root = parse(f);
                // The emitted inflate always passes attachToRoot false, which LayoutInflater
                // rejects for a merge root, so such layouts are left out entirely.
                if (root.getTagName().equals("merge")) continue;
                names.add(name);
                // LinkedHashMap keeps first-seen document order, so fields and constructor lookups
                // follow the layout's order.
                Map<String, String[]> fields = new LinkedHashMap<>();
                collect(root, fields);
                Files.writeString(new File(pkgDir, className(name) + ".java").toPath(), binding(name, fields));
            }
        }
        // Written empty so that the mapper's method signatures, which take a DataBindingComponent,
        // compile.
        Files.writeString(new File(dbDir, "DataBindingComponent.java").toPath(),
                "package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n");
        StringBuilder m = new StringBuilder();
        m.append("package androidx.databinding;\n\nimport android.view.View;\n\n")
                .append("public class DataBinderMapperImpl extends MergedDataBinderMapper {\n")
                .append("    public DataBinderMapperImpl() {\n        addMapper(new AppMapper());\n    }\n\n")
                .append("    static class AppMapper extends DataBinderMapper {\n")
                .append("        @Override\n        public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {\n");
        // One if per kept layout: a layoutId equal to R.layout.<name> returns that class's
        // bind(view); no match falls through to null.
        for (String n : names) {
            m.append("            if (layoutId == ").append(R).append(".layout.").append(n).append(") return ")
                    .append(PKG).append('.').append(className(n)).append(".bind(view);\n");
        }
        m.append("            return null;\n        }\n\n")
                .append("        @Override\n        public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {\n")
                .append("            return null;\n        }\n\n")
                .append("        @Override\n        public int getLayoutId(String tag) {\n")
                .append("            if (tag == null || !tag.startsWith(\"layout/\") || !tag.endsWith(\"_0\")) return 0;\n")
                .append("            switch (tag.substring(7, tag.length() - 2)) {\n");
        // Tags must look like "layout/<name>_0"; substring(7, length - 2) strips the
        // seven-character prefix and the "_0", so "layout/item_ring_0" gives "item_ring" and then
        // R.layout.item_ring, while anything else returns 0.
        for (String n : names) {
            m.append("                case \"").append(n).append("\": return ").append(R).append(".layout.").append(n).append(";\n");
        }
        // convertBrIdToString returns null because the generated bindings declare no variables.
        m.append("                default: return 0;\n            }\n        }\n\n")
                .append("        @Override\n        public String convertBrIdToString(int id) {\n            return null;\n        }\n    }\n}\n");
        Files.writeString(new File(dbDir, "DataBinderMapperImpl.java").toPath(), m.toString());
    }

    static Element parse(File f) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets getAttributeNS in collect find android:id by URI.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(f).getDocumentElement();
    }

    /**
     * Depth-first walk that maps field name to {type, raw id} for each element with an id;
     * elements without one are still descended into.
     */
    static void collect(Element e, Map<String, String[]> fields) {
        // getAttributeNS gives an empty string for a missing attribute, so such elements fail both
        // prefix checks.
        String id = e.getAttributeNS(NS, "id");
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            // Text after the first slash, e.g. "@+id/play_btn" gives raw "play_btn" and field
            // "playBtn".
            String raw = id.substring(id.indexOf('/') + 1);
            String field = camel(raw);
            String type = null;
            switch (e.getTagName()) {
                case "include":
                    // The include's layout attribute has no namespace; "@layout/item_head" yields
                    // ItemHeadBinding, a dotless type that binding later wraps as a nested
                    // binding.
                    String layout = e.getAttribute("layout");
                    type = className(layout.substring(layout.indexOf('/') + 1));
                    break;
                case "fragment":
                // These tags are not views, so they get no field even when they carry an id.
                case "requestFocus":
                case "tag":
                    break;
                default:
                    type = viewClass(e);
            }
            // On a field-name clash the first element wins: ids "a_b" and "aB" both become "aB",
            // and only the earlier is kept.
            if (type != null) fields.putIfAbsent(field, new String[] {type, raw});
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) collect((Element) c, fields);
        }
    }

    static String viewClass(Element e) {
        String tag = e.getTagName();
        // A generic <view> element takes its type from its class attribute.
        if (tag.equals("view")) tag = e.getAttribute("class");
        // A dotted name is already fully qualified and is used unchanged.
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + tag;
            case "WebView":
                return "android.webkit." + tag;
            // Any other bare tag gets android.widget, e.g. ImageView becomes
            // android.widget.ImageView.
            default:
                return "android.widget." + tag;
        }
    }

    /**
     * Drops underscores and uppercases the next character, but only once something has been
     * appended, so "_item__name_" becomes "itemName"; digits and other characters pass unchanged.
     */
    static String camel(String s) {
        StringBuilder b = new StringBuilder();
        boolean up = false;
        for (char c : s.toCharArray()) {
            if (c == '_') {
                up = b.length() > 0;
            } else {
                b.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return b.toString();
    }

    /**
     * "activity_main" gives "ActivityMainBinding"; a name with no non-underscore character leaves
     * camel empty and charAt(0) throws.
     */
    static String className(String layout) {
        String c = camel(layout);
        return Character.toUpperCase(c.charAt(0)) + c.substring(1) + "Binding";
    }

    static String binding(String name, Map<String, String[]> fields) {
        String cls = className(name);
        StringBuilder b = new StringBuilder();
        b.append("package ").append(PKG).append(";\n\n")
                .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
                .append("import androidx.databinding.ViewDataBinding;\n\n")
                .append("public class ").append(cls).append(" extends ViewDataBinding {\n");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            b.append("    public final ").append(f.getValue()[0]).append(' ').append(f.getKey()).append(";\n");
        }
        // The (Object) cast picks the constructor overload taking a null binding component; 0 is
        // the count of observed local fields, none here.
        b.append("\n    protected ").append(cls).append("(View root) {\n        super((Object) null, root, 0);\n");
        for (Map.Entry<String, String[]> f : fields.entrySet()) {
            String type = f.getValue()[0];
            String ref = R + ".id." + f.getValue()[1];
            // Only className output lacks a dot, so this branch is an include: its view is found
            // and wrapped by that layout's bind, and a missing view leaves the field null.
            if (!type.contains(".")) {
                b.append("        View ").append(f.getKey()).append("View = root.findViewById(").append(ref).append(");\n")
                        .append("        ").append(f.getKey()).append(" = ").append(f.getKey()).append("View == null ? null : ")
                        .append(type).append(".bind(").append(f.getKey()).append("View);\n");
            } else {
                // Platform findViewById is generic, so the assignment infers the field type; an id
                // absent from the layout gives null.
                b.append("        ").append(f.getKey()).append(" = root.findViewById(").append(ref).append(");\n");
            }
        }
        // setRootTag stores the binding on the root view; inflate always inflates unattached and
        // adds the view itself, so root is the layout's own root rather than the parent
        // LayoutInflater returns when attaching.
        b.append("        setRootTag(root);\n    }\n\n")
                .append("    public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n")
                .append("        return inflate(inflater, null, false);\n    }\n\n")
                .append("    public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
                .append("        View root = inflater.inflate(").append(R).append(".layout.").append(name).append(", parent, false);\n")
                .append("        if (attachToParent && parent != null) parent.addView(root);\n")
                .append("        return bind(root);\n    }\n\n")
                .append("    public static ").append(cls).append(" bind(View view) {\n")
                .append("        return new ").append(cls).append("(view);\n    }\n\n")
                .append("    @Override\n    public boolean setVariable(int variableId, Object value) {\n        return false;\n    }\n\n")
                .append("    @Override\n    protected void executeBindings() {\n    }\n\n")
                .append("    @Override\n    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {\n        return false;\n    }\n\n")
                .append("    @Override\n    public void invalidateAll() {\n    }\n\n")
                .append("    @Override\n    public boolean hasPendingBindings() {\n        return false;\n    }\n}\n");
        return b.toString();
    }

}
